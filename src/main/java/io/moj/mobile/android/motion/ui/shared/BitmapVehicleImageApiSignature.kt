/*
 * Takes each bitmap that Picasso delivers to this Target, crops it to its top-left 90% in both
 * width and height, passes the crop through removeVehicleImageApiSignature and hands the result to
 * the listener. Failed loads and placeholders are ignored, so the listener hears only about
 * successful loads.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.moj.mobile.android.motion.util.weak

class BitmapVehicleImageApiSignature(
    private val resources: Resources,
    listener: OnVehicleImageApiBitmapLoaded) : Target {

    /**
     * The listener is held through the weak delegate and read as nullable, so delivery is skipped
     * whenever it reads null.
     */
    private val listenerWeak: OnVehicleImageApiBitmapLoaded? by weak(listener)

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) { }
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        bitmap?.let {
            // Both dimensions use the same multiplier from origin (0, 0); a 1000x500 bitmap yields
            // a 900x450 crop.
            val croppedBitmap = Bitmap.createBitmap(bitmap, CROPPING_BITMAP_FROM_X, CROPPING_BITMAP_FROM_Y,
                (bitmap.width * CROPPING_WIDTH_MULTIPLIER).toInt(),
                (bitmap.height * CROPPING_WIDTH_MULTIPLIER).toInt())

            listenerWeak?.onVehicleImageApiBitmapLoaded(croppedBitmap.removeVehicleImageApiSignature(resources))
        }
    }

    companion object {
        const val CROPPING_BITMAP_FROM_Y = 0
        const val CROPPING_BITMAP_FROM_X = 0
        const val CROPPING_WIDTH_MULTIPLIER = 0.9
    }
}
