/*
 * Turns a loaded vehicle image into circle-style map marker bitmaps keyed by asset status. The
 * image is resized to a density-scaled width and clipped to a circle, then the online and offline
 * markers are built one after the other on the calling thread. Unlike the bubble target, no
 * DRIVING entry is produced.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.graphics.Bitmap

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.ui.shared.AssetStatus.OFFLINE
import io.moj.mobile.android.motion.ui.shared.AssetStatus.ONLINE
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.image.BitmapUtils

class PicassoLoadCircleIconsTarget<T : PicassoLoadTarget.Callback> constructor(
    parent: T,
    asset: Asset,
    private val iconSize: MapMarkerUtils.IconSize = MapMarkerUtils.IconSize.SMALL
) : PicassoLoadTarget<T>(parent, asset) {
    override val size: String get() = iconSize.name

    override val type: String get() = "Circle"

    override fun buildBitmapMap(
        context: Context,
        imageBitmap: Bitmap,
        markerColor: Int
    ): HashMap<AssetStatus, Bitmap?> {
        // Scale the image to 60dp before clipping it to a circle
        val density = context.resources.displayMetrics.density
        // For example, a density of 2.0 gives 120 px and 1.5 gives 90 px; toInt drops any
        // fraction.
        val desiredWidth = (60 * density).toInt()

        val resizedIcon = BitmapUtils.resize(imageBitmap, desiredWidth)
        val clippedIcon = io.moj.mobile.android.motion.util.BitmapUtils.getBitmapClippedCircle(context.resources.getBoolean(R.bool.vehicle_image_enabled), resizedIcon)

        val bitmapMap: HashMap<AssetStatus, Bitmap?> = HashMap()
        // Both entries reuse the same clipped icon; the offline build differs only by the trailing
        // true argument.
        bitmapMap[ONLINE] = MapMarkerUtils.buildCircleMarker(context, clippedIcon, markerColor)
        bitmapMap[OFFLINE] = MapMarkerUtils.buildCircleMarker(context, clippedIcon, markerColor, true)

        // The map holds only ONLINE and OFFLINE keys.
        return bitmapMap
    }
}
