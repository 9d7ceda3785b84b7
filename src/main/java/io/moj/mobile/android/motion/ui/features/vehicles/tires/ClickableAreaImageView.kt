/*
 * Image view that turns each ACTION_DOWN touch into percent-of-size coordinates and runs every
 * registered Runnable whose Rect contains that point. Because the Rects are in percent, one set of
 * areas works at any view size.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import io.moj.mobile.module.utility.android.extension.TAG
import kotlin.math.roundToInt

class ClickableAreaImageView : AppCompatImageView {
    /**
     * Keys are Rects in 0–100 percent space, not pixels. Adding a Rect equal to an existing key
     * replaces that key's Runnable.
     */
    var areaEffects: MutableMap<Rect, Runnable> = HashMap()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun addAreaEffect(target: Rect, event: Runnable) {
        areaEffects[target] = event
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Get x and y from touch as percentage so can compare with other views that are not same size
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Example: with a width of 400, a touch at x 150 gives 150 / 4 = 37.5, which rounds to
            // 38. Rect.contains excludes the right and bottom edges.
            val percentX = (event.x / (measuredWidth/100f)).roundToInt()
            val percentY = (event.y / (measuredHeight/100f)).roundToInt()
            Log.i(TAG, "Car with tires touch event. X: $percentX, Y:$percentY")

            for ((key, value) in areaEffects) {
                if (key.contains(percentX, percentY)) {
                    value.run()
                }
            }
        }
        // The effects have already run by this point; default handling still decides whether the
        // touch is consumed.
        return super.onTouchEvent(event)
    }
}
