/*
 * MapView that clips its drawing to a rounded rectangle the size of the view. The corner radius
 * comes from the MapViewRounded styleable when the view is constructed. The bounds rectangle is
 * refreshed on every layout, and dispatchDraw clips the children to that rounded path before they
 * draw.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

import io.moj.mobile.android.motion.R

class MapViewRoundedCorners : MapView {

    /**
     * Refreshed in onLayout, so it stays empty until the first layout and nothing drawn before
     * then is visible through the clip.
     */
    var rectF: RectF = RectF()
    var cornerRadius: Float = 0f

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    constructor(context: Context, googleMapOptions: GoogleMapOptions) : super(context, googleMapOptions) {
        init(context, null, 0)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        var a: TypedArray? = null
        try {
            a = context.obtainStyledAttributes(
                attrs,
                R.styleable.MapViewRounded, defStyle, 0
            )

            // Defaults to 0 when the attribute is missing, which makes the clip a plain rectangle.
            cornerRadius = a.getDimensionPixelSize(0, 0).toFloat()
        } finally {
            a?.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        rectF.set(0f, 0f, this.width.toFloat(), this.height.toFloat())
    }

    override fun dispatchDraw(canvas: Canvas) {
        val clipPath = Path()

        // The save count is recorded so that restoreToCount removes the clip after the children
        // draw, even if they push their own saves.
        val saveCount = canvas.save()
        clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
