/*
 * Custom view that draws a bar of rounded dashes and fills a number of them in proportion to a 0
 * to 100 progress value. init reads orientation, dash count, dash size, gap, progress and colours
 * from styled attributes, falling back to dp-based defaults. onMeasure sizes the view from the
 * dash geometry, and onDraw paints each dash after asking filledDashCount how many should carry
 * the fill colour. setProgress and the fillColor setter both invalidate, so the bar redraws after
 * either change.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

/**
 * Draws a series of dashes to more easily show overall progress
 */
class DashedProgressBar : View {
    var orientation: Int = HORIZONTAL
        private set
    private var dashCorners = 0f
    private var dashWidth = 0f
    private var dashGap = 0f
    var dashCount = 0
        private set
    private var progress = DEFAULT_PROGRESS
    /**
     * Maps progress to a dash number by slicing 0..100 into dashCount equal ranges, each open at
     * the bottom and closed at the top, with the last range unbounded above. With 6 dashes each
     * range spans about 16.67, so progress 50 falls in (33.33, 50] and gives 3, while progress 150
     * gives 6. Progress of 0 or below matches no range, and the loop falls through to returning 1.
     */
    val filledDashCount: Int
        get() {
            val progressPerDash: Float = MAX_PROGRESS / dashCount.toFloat()
            if (progressPerDash == 0f) {
                return 0
            }
            // Dashes are indexed from 1 -> dashCount
            var dash = 1
            while (dash <= dashCount) {
                val firstProgressValOfDash =
                    if (dash == 1) 0f else (dash - 1) * progressPerDash
                val lastProgressValOfDash =
                    if (dash == dashCount) Float.MAX_VALUE else dash * progressPerDash
                if (progress > firstProgressValOfDash && progress <= lastProgressValOfDash) {
                    return dash
                }
                dash++
            }
            return 1
        }
    private var paint: Paint? = null
    private var rect: RectF? = null
    var fillColor = 0
        set(fillColor) {
            field = fillColor
            invalidate()
        }
    var emptyColor = 0
        private set

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        var a: TypedArray? = null
        // Orientation defaults to VERTICAL here, so HORIZONTAL applies only when the styled
        // attribute sets it.
        orientation = VERTICAL

        // Use default as fallback in case none are set
        dashCount = DEFAULT_DASH_COUNT
        // Initialize defaults that don't depend on being set in the Theme
        progress = DEFAULT_PROGRESS
        dashCorners = ViewUtils.dpToPx(context.resources, DEFAULT_CORNERS_DP)

        try {
            a = context.obtainStyledAttributes(
                    attrs, R.styleable.DashedProgressBar, defStyleAttr, 0
            )
            val primaryColorValue = TypedValue()
            context.theme.resolveAttribute(R.attr.colorPrimary, primaryColorValue, true)

            // Set defaults from Theme
            orientation = a.getInteger(
                0,
                orientation
            )
            // Clamped so dashCount is never below 1 after init, which keeps the measure, draw and
            // filled-count arithmetic working with a positive count.
            dashCount = Math.max(1, a.getInteger(4, dashCount))
            dashWidth = a.getDimensionPixelSize(
                    2,
                    ViewUtils.dpToPx(context.resources, 6f).toInt()
            ).toFloat()
            dashGap = a.getDimensionPixelSize(
                    3,
                    ViewUtils.dpToPx(context.resources, 4f).toInt()
            ).toFloat()
            progress = a.getFloat(1, progress)
            fillColor = a.getColor(
                6,
                ContextCompat.getColor(context, primaryColorValue.resourceId)
            )
            emptyColor = a.getColor(
                5,
                ContextCompat.getColor(context, R.color.dark_white)
            )
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a?.recycle()
        }

        paint = Paint()
        rect = RectF()
        setProgress(progress)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The length along the bar's axis is the dashes plus the gaps between them: 6 dashes of
        // 6px with 4px gaps give 36 + 20 = 56px. The cross-axis thickness comes from
        // DEFAULT_WIDTH_DP, and orientation decides which of the two becomes width and which
        // becomes height.
        val length = dashCount * dashWidth + (dashCount - 1) * dashGap
        val lengthPx = length.toInt()
        val width = lengthPx + paddingTop + paddingBottom
        val height = ViewUtils.dpToPx(resources, DEFAULT_WIDTH_DP).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(
                ViewUtils.calcMeasureSize(if (orientation == VERTICAL) height else width, widthMeasureSpec),
                ViewUtils.calcMeasureSize(if (orientation == VERTICAL) width else height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var left = paddingLeft.toFloat()
        var top = paddingTop.toFloat()
        // The first dash rectangle spans the full padded cross-axis and dashWidth along the axis,
        // and each pass of the loop shifts it by dashWidth + dashGap.
        var right = if (orientation == VERTICAL) (measuredWidth - paddingRight).toFloat() else left + dashWidth
        var bottom =
                if (orientation == VERTICAL) top + dashWidth else (measuredHeight - paddingBottom).toFloat()
        val filledDashCount = filledDashCount
        // In VERTICAL mode dashes are drawn top to bottom, so the first dashCount - filled dashes
        // are empty. With 6 dashes and 2 filled, indices 0 to 3 are empty and indices 4 and 5 are
        // filled.
        for (i in 0 until dashCount) {
            // Dashes fill from bottom up in VERTICAL or left to right in HORIZONTAL mode
            paint!!.color =
                if (orientation == VERTICAL) if (i < dashCount - filledDashCount) emptyColor else fillColor else if (i < filledDashCount) fillColor else emptyColor
            // Calls RectF.set through Kotlin's indexed-assignment operator, reusing one rectangle
            // for every dash.
            rect!![left, top, right] = bottom
            canvas.drawRoundRect(rect!!, dashCorners, dashCorners, paint!!)

            if (orientation == VERTICAL) {
                top += dashGap + dashWidth
                bottom += dashGap + dashWidth
            } else {
                left += dashGap + dashWidth
                right += dashGap + dashWidth
            }
        }
    }

    /**
     * @param progress from 0 to 100
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    companion object {
        private const val MAX_PROGRESS = 100
        private const val DEFAULT_PROGRESS = 0f
        private var DEFAULT_WIDTH_DP = 16f
        private var DEFAULT_DASH_COUNT = 6
        val HORIZONTAL = 0
        var VERTICAL = 1
            private set
        private var DEFAULT_CORNERS_DP = 1f
    }
}
