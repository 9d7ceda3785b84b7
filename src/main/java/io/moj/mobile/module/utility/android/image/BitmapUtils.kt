package io.moj.mobile.module.utility.android.image

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /** The bitmap scaled to [width], keeping its aspect ratio (never enlarged). */
    fun resize(bitmap: Bitmap, width: Int): Bitmap {
        // A non-positive width, or a bitmap already no wider than width, returns the same
        // instance.
        if (width <= 0 || bitmap.width <= width) return bitmap
        // The Long product avoids Int overflow. Example: 3000x2000 resized to width 600 gives
        // height 400.
        val height = maxOf(1, (bitmap.height.toLong() * width / bitmap.width).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Writes the bitmap as PNG to a new file in the cache folder. */
    fun toFile(context: Context, bitmap: Bitmap): File {
        // Each call gets a unique name. The caller owns the file.
        val file = File.createTempFile("image", ".png", context.cacheDir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
