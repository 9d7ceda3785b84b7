/*
 * Picasso transformation that clips an image to a rounded rectangle, inset from the left and right
 * edges by the two margins. The source is painted through a clamped BitmapShader onto a new
 * ARGB_8888 bitmap of the same size, so pixels outside the rectangle stay transparent. For
 * example, a 200x100 source with margins 10 and 20 keeps x from 10 to 180 at full height.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.squareup.picasso.Transformation

class PicassoRoundedTransformation(
        private val radius: Float,
        private val marginLeft: Float,
        private val marginRight: Float
) : Transformation {

        /**
         * A null source yields a null result.
         */
        override fun transform(source: Bitmap?): Bitmap? {
                var result: Bitmap? = null
                source?.let {
                        source.let {
                                val paint = Paint().apply {
                                        isAntiAlias = true
                                        shader = BitmapShader(
                                                source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
                                        )
                                }
                                val output = Bitmap.createBitmap(
                                        source.width, source.height, Bitmap.Config.ARGB_8888
                                )
                                Canvas(output).drawRoundRect(
                                        RectF(marginLeft, 0f, source.width - marginRight, source.height.toFloat()),
                                        radius,
                                        radius,
                                        paint
                                )
                                // Picasso expects a transformation that returns a new bitmap to
                                // recycle its input. createBitmap gives a new bitmap here, so the
                                // source is recycled once drawn.
                                if (source != output) {
                                        source.recycle()
                                }
                                result = output
                        }
                }
                return result
        }

        /**
         * Picasso includes this string in the cache key for transformed images; it is the same for
         * every radius and margin.
         */
        override fun key(): String {
                return "Rounded Corners"
        }
}
