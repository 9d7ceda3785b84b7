/*
 * Draws a solid or dashed straight line that fills the view's padded content area, either
 * horizontally or vertically. init reads the colour, dash sizes and orientation from the LineView
 * styleable by position. onDraw sets the stroke width to the line's thickness across its
 * direction. A zero dash gap draws one line; otherwise onDraw builds an array of dash segments
 * that is kept until the line length changes.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import io.moj.mobile.android.motion.R

class LineView : View {

    /**
     * Created in init, which every constructor calls, so onDraw can dereference it with !!.
     */
    private var paint: Paint? = null
    private var orientation: Int = 0
    private var points: FloatArray? = null
    private var dashWidth: Float = 0.toFloat()
    private var dashGap: Float = 0.toFloat()
    /**
     * The line length that points was computed for; null means no segments have been built yet.
     */
    private var lastLength: Float? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        paint = Paint()
        paint!!.style = Paint.Style.FILL
        paint!!.isAntiAlias = true

        var a: TypedArray? = null
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.LineView, defStyle, 0)

            // The colour at position 1 wins unless it is transparent (the default); otherwise
            // position 2 is used, falling back to black.
            var lineColor = a.getColor(1, Color.TRANSPARENT)
            if (lineColor == Color.TRANSPARENT) {
                lineColor = a.getColor(2, Color.BLACK)
            }
            paint!!.color = lineColor

            dashWidth = a.getDimensionPixelSize(3, 0).toFloat()
            dashGap = a.getDimensionPixelSize(4, 0).toFloat()
            orientation = a.getInt(0, HORIZONTAL)

        } finally {
            a?.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val orientation = orientation
        val horizontal = orientation == HORIZONTAL

        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom

        // A view with no room inside its padding draws nothing.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return
        }

        val paint = paint!!

        // The stroke spans the whole cross dimension, for example a 4 px tall horizontal view
        // gives a 4 px thick line.
        paint.strokeWidth = (if (horizontal) contentHeight else contentWidth).toFloat()
        if (dashGap == 0f) {

            if (horizontal) {
                canvas.drawLine(paddingLeft.toFloat(),
                        paddingTop + contentHeight / 2f,
                        (paddingLeft + contentWidth).toFloat(),
                        paddingTop + contentHeight / 2f,
                        paint)
            } else {
                canvas.drawLine(paddingLeft + contentWidth / 2f,
                        paddingTop.toFloat(),
                        paddingLeft + contentWidth / 2f,
                        (paddingTop + contentHeight).toFloat(),
                        paint)
            }

        } else {
            val actualLength = if (horizontal) contentWidth.toFloat() else contentHeight.toFloat()
            val lastLength = lastLength

            // Dash segments are only recomputed when the line length changes
            if (lastLength == null || lastLength != actualLength) {

                this.lastLength = actualLength

                // Each dash takes four floats (x0, y0, x1, y1). For a length of 100, a dash of 10
                // and a gap of 5, there is room for 100 / 15 = 6 dashes, or 24 floats. A line
                // shorter than one dash plus one gap gives an empty array and draws nothing.
                points = FloatArray((actualLength / (dashWidth + dashGap)).toInt() * 4)

                // Coordinates run along one axis only, and the other axis stays 0 because the
                // canvas is translated to the line's centre before drawing.
                val actualDashWidth = if (horizontal) dashWidth + 0f else 0f
                val actualDashGap = if (horizontal) 0f else dashWidth + 0f

                var currentLeft = 0f
                var currentTop = 0f
                var destLeft = actualDashWidth
                var destTop = actualDashGap

                // Fills every slot except the last. In the 100-length example it writes x spans
                // 0–10, 15–25, 30–40, 45–55 and 60–70, leaving currentLeft at 75 and destLeft at
                // 85.
                for (i in 0 until points!!.size - 4 step 4) {

                    points!![i] = currentLeft
                    points!![i + 1] = currentTop
                    points!![i + 2] = destLeft
                    points!![i + 3] = destTop

                    if (horizontal) {
                        currentLeft = destLeft + dashGap
                        destLeft = currentLeft + dashWidth
                    } else {
                        currentTop = destTop + dashGap
                        destTop = currentTop + dashWidth
                    }
                }

                // The last dash is clipped to the content bounds
                if (points!!.isNotEmpty()) {
                    // Writes the final slot from the next start and end positions; here that gives
                    // 75–85, which min keeps within the content width of 100.
                    val lastIndex = points!!.size - 1
                    points!![lastIndex - 3] = currentLeft
                    points!![lastIndex - 2] = currentTop
                    points!![lastIndex - 1] = Math.min(destLeft, contentWidth.toFloat())
                    points!![lastIndex] = Math.min(destTop, contentHeight.toFloat())
                }
            }

            canvas.save()
            // Moves the origin to the padded start of the line, centred across its thickness, so
            // the 0-based segment coordinates line up with the content area.
            canvas.translate(paddingLeft + (if (horizontal) 0f else contentWidth / 2f),
                    paddingTop + (if (horizontal) contentHeight / 2f else 0f))
            canvas.drawLines(points!!, paint)
            canvas.restore()
        }
    }

    companion object {

        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
