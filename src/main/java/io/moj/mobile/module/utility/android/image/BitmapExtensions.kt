package io.moj.mobile.module.utility.android.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Bitmap from base64 image bytes (an optional "data:image/...;base64," prefix is skipped); null when not an image. */
fun decodeBase64Image(base64: String?): Bitmap? {
    if (base64.isNullOrEmpty()) return null
    // Text without "base64," is decoded whole.
    val data = base64.substringAfter("base64,")
    return try {
        val bytes = Base64.decode(data, Base64.DEFAULT)
        // decodeByteArray gives null for bytes that are not an image. Bad base64 throws and also
        // ends as null.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/** PNG bytes of the bitmap. */
fun Bitmap.toByteArray(): ByteArray =
    ByteArrayOutputStream().use { out ->
        compress(Bitmap.CompressFormat.PNG, 100, out)
        out.toByteArray()
    }

/** The bitmap scaled by [percentage] (0.75f = three quarters of each side). */
fun Bitmap.downScale(percentage: Float): Bitmap =
    Bitmap.createScaledBitmap(this, maxOf(1, (width * percentage).toInt()), maxOf(1, (height * percentage).toInt()), true)
