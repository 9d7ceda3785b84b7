package io.moj.mobile.android.motion.ui.shared

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.moj.mobile.android.motion.util.weak

/**
 * Target used to remove the API signature from the vehicle image and update the ImageView to display the processed
 * bitmap
 */
class RemoveVehicleImageApiSignatureTarget(imageView: ImageView) : Target {

    /**
     * Weak reference so a pending load does not keep the view alive; a collected view ends the
     * callback.
     */
    private val imageView: ImageView? by weak(imageView)

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        val imageView = this.imageView ?: return
        val bmap = bitmap ?: return

        val resources = imageView.resources
        val drawable = bmap.removeVehicleImageApiSignature(resources) ?: return
        imageView.setImageDrawable(drawable)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // No Op
    }

    /**
     * On failure the view keeps whatever it showed before.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // No Op
    }
}
