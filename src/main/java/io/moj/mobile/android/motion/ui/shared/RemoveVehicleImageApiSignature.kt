/*
 * Wraps the bitmap in a circular RoundedBitmapDrawable so only the central circle is visible. The
 * corner radius is half the larger side, so a 300x200 bitmap gives 150.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import kotlin.math.max

/**
 * Method to remove the vehicle image api signature
 */
fun Bitmap.removeVehicleImageApiSignature(resources: Resources): Drawable? {
    return RoundedBitmapDrawableFactory.create(resources, this).apply {
        isCircular = true
        cornerRadius = max(this@removeVehicleImageApiSignature.width, this@removeVehicleImageApiSignature.height) / 2f
    }
}
