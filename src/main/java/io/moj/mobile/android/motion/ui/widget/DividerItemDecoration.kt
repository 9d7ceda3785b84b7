package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider below every row of a vertical list but the last: the given drawable, or the
 * theme's android:listDivider.
 */
class DividerItemDecoration(context: Context?, @DrawableRes dividerRes: Int = 0) : RecyclerView.ItemDecoration() {

    /**
     * Without a context there is no divider, and rows get no extra space.
     */
    private val divider: Drawable? = context?.let {
        if (dividerRes != 0) ContextCompat.getDrawable(it, dividerRes)
        else it.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
            val drawable = getDrawable(0)
            // The TypedArray is recycled once the drawable has been read.
            recycle()
            drawable
        }
    }

    /**
     * At least 1 px for a drawable with no intrinsic height, such as a plain colour reporting -1.
     */
    private fun height() = divider?.intrinsicHeight?.coerceAtLeast(1) ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // The last row and views with no adapter position, such as ones being removed, get no
        // space.
        outRect.set(0, 0, 0, if (position in 0 until last) height() else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // The same rule as getItemOffsets, so a divider is drawn only where space was
            // reserved.
            if (position !in 0 until last) continue
            // The divider starts below the row's bottom margin and is inset by the list's side
            // padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + height())
            drawable.draw(canvas)
        }
    }
}
