/*
 * Holds a color state list and applies the color that matches the current drawable state as a
 * color filter. When the list is stateful, the color is applied again on each state change.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import io.moj.mobile.android.motion.R

class TintableImageView : AppCompatImageView {
    private var tintList: ColorStateList? = null

    /**
     * This constructor reads no attributes, so there is no tint until setColorFilter is given a
     * ColorStateList.
     */
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet, defStyle: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0)
        try {

            // The list is null when the attribute at styleable index 0 is absent, and then no
            // filter is set.
            tintList = a.getColorStateList(0)
            if (tintList != null) updateTintColor()

        } finally {
            a.recycle()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val tintList = this.tintList
        if (tintList != null && tintList.isStateful) {
            updateTintColor()
        }
    }

    fun setColorFilter(tint: ColorStateList) {
        this.tintList = tint
        // Color 0 is used when no state in the list matches.
        super.setColorFilter(tint.getColorForState(drawableState, 0))
    }

    private fun updateTintColor() {
        setColorFilter(tintList!!.getColorForState(drawableState, 0))
    }
}
