package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose height follows its width in the proportions of its drawable, so the image
 * fills the width without distortion.
 */
class DynamicImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        // With no drawable, a drawable without intrinsic size, or an unconstrained width,
        // measuring falls back to the default.
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 &&
            MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Width 600 with a 400x300 drawable gives 600 * 300 / 400 = 450; integer division
            // drops any fraction, and the height spec is ignored.
            val height = width * d.intrinsicHeight / d.intrinsicWidth
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
