/*
 * Callback that receives a loaded vehicle image as a Drawable, which may be null.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.drawable.Drawable

interface OnVehicleImageApiBitmapLoaded {
    fun onVehicleImageApiBitmapLoaded(bitmapDrawable: Drawable?)
}
