package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ListView

object ViewUtils {

    /**
     * Example: 16 dp at density 2.0 gives 32 px.
     */
    fun dpToPx(resources: Resources, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    fun dpToPx(resources: Resources, dp: Int): Float = dpToPx(resources, dp.toFloat())

    /**
     * Unlike dp, sp also follows the user's font scale.
     */
    fun spToPx(resources: Resources, sp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics)

    fun showSoftKeyboard(view: View) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeSoftKeyboard(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The size to take for a wished size under a measure spec (as View.resolveSize). */
    fun calcMeasureSize(desiredSize: Int, measureSpec: Int): Int {
        val size = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.EXACTLY -> size
            // Example: desired 300 under AT_MOST 200 gives 200. UNSPECIFIED takes the desired
            // size.
            View.MeasureSpec.AT_MOST -> minOf(desiredSize, size)
            else -> desiredSize
        }
    }

    /** Top-left corner of the view on the screen. */
    fun getScreenPosition(view: View): PointF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looked up by name in the platform resources. Returns 0 when the resource is absent.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Width and height the view takes when measured without limits. */
    fun precalculateViewMeasures(view: View): Pair<Int, Int> {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Overwrites the view's measured size until its next layout pass.
        view.measure(unspecified, unspecified)
        return Pair(view.measuredWidth, view.measuredHeight)
    }

    /** Told once the list has been laid out. */
    interface ListLayoutListener {
        fun onListViewLayout()
    }

    /** Global-layout listener that tells [listener] once, when the list has children. */
    class ListViewLayoutListener(private val listView: ListView, private val listener: ListLayoutListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes before any child exists are skipped. The listener is removed before
            // the callback so it fires once.
            if (listView.childCount > 0) {
                listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                listener.onListViewLayout()
            }
        }
    }
}
