package io.moj.mobile.android.motion.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import io.moj.mobile.android.motion.data.model.values.ImageMask

object BitmapUtils {
    private val TAG = BitmapUtils::class.java.simpleName

    /**
     * Clips a bitmap to a circle
     * @param bitmap the original bitmap obviously
     * @param mask (if given) then circle is clipped around the [ImageMask.centerPoint] using the [ImageMask.width]
     * @return the circle-clipped bitmap
     */
    fun getBitmapClippedCircle(cropCarIcon: Boolean = false,
                               bitmap: Bitmap, mask: ImageMask? = null): Bitmap {

        // figure out size stuff
        val width = bitmap.width
        val height = bitmap.height
        var pictureWidth = if (mask != null) mask.width.toInt() else width
        // Without a mask the height is taken from the width, giving a square output.
        var pictureHeight = if (mask != null) mask.height.toInt() else width

        val fullWidth = pictureWidth
        val fullHeight = pictureHeight

        // car icons are drawn with white space around border, need to trim it out
        if (cropCarIcon) {
            // Trims the border space from car icons; a 170 px wide mask becomes 100 px wide, and
            // 120 px high becomes 100 px.
            pictureWidth = (pictureWidth / 1.7).toInt()
            pictureHeight = (pictureHeight / 1.2).toInt()
        }

        // clip to the pictureSize
        val output = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888)

        // determine radius and path
        val radius = if (mask != null) mask.width.toFloat() / 2 else width.toFloat() / 2
        val path = Path()
        // The circle is centred at (radius, radius), touching the top and left edges of the
        // untrimmed output; trimming shifts it so it stays centred.
        path.addCircle(
                radius,      // center X
                radius,      // center Y
                radius,      // radius
                Path.Direction.CCW)


        // determine the GPS pin in relation to the mask
        val pinX = mask?.centerPoint?.x ?: width * 1f / 2
        val pinY = mask?.centerPoint?.y ?: height * 1f / 2

        // the canvas has the clipping path
        val canvas = Canvas(output)
        canvas.translate((pictureWidth - fullWidth) / 2f, (pictureHeight - fullHeight) / 2f)
        canvas.clipPath(path)

        // draw the bitmap centered around a circle
        canvas.drawBitmap(bitmap,
                -pinX + radius,
                -pinY + radius, null)

        return output
    }
}
