/*
 * Turns a loaded vehicle image into bubble-style map marker bitmaps keyed by asset status,
 * overriding the base target's buildBitmapMap. The image is clipped to a circle once, then the
 * online, offline and driving markers are built on parallel coroutines and returned together. size
 * reports the icon size name and type reports "Bubble".
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.graphics.Bitmap

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.ui.shared.AssetStatus.DRIVING
import io.moj.mobile.android.motion.ui.shared.AssetStatus.OFFLINE
import io.moj.mobile.android.motion.ui.shared.AssetStatus.ONLINE
import io.moj.mobile.android.motion.util.BitmapUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PicassoLoadBubbleIconsTarget<T : PicassoLoadTarget.Callback> constructor(
        parent: T,
        private val asset: Asset,
        val iconSize: MapMarkerUtils.IconSize = MapMarkerUtils.IconSize.SMALL) : PicassoLoadTarget<T>(parent, asset) {

    /**
     * Reports the enum constant's name, for example "SMALL" when the default icon size is used.
     */
    override val size: String get() = iconSize.name

    override val type: String get() = "Bubble"

    /**
     * Blocks the calling thread until all three markers are built, then returns a map with ONLINE,
     * OFFLINE and DRIVING entries.
     */
    override fun buildBitmapMap(context: Context, imageBitmap: Bitmap, markerColor: Int): HashMap<AssetStatus, Bitmap?> {
        // The online and offline builds share this one clipped icon, so the clipping runs only
        // once.
        val clippedIcon =
                io.moj.mobile.android.motion.util.BitmapUtils.getBitmapClippedCircle(context.resources.getBoolean(R.bool.vehicle_image_enabled),imageBitmap)

        val bitmapMap = HashMap<AssetStatus, Bitmap?>()

        // Each marker variant is built on the default dispatcher; runBlocking waits for all of them
        runBlocking {
            // The three jobs write into a plain HashMap from parallel threads while holding its
            // lock; the map is read only after runBlocking returns.
            launch(Dispatchers.Default) {
                val online = MapMarkerUtils.buildBubbleMarker(context, clippedIcon, markerColor, iconSize)
                synchronized(bitmapMap) { bitmapMap[ONLINE] = online }
            }

            launch(Dispatchers.Default) {
                // This differs from the online call only by the trailing true argument.
                val offline = MapMarkerUtils.buildBubbleMarker(context, clippedIcon, markerColor, iconSize, true)
                synchronized(bitmapMap) { bitmapMap[OFFLINE] = offline }
            }

            launch(Dispatchers.Default) {
                // The driving marker uses only the marker color, not the image or iconSize.
                val driving = MapMarkerUtils.buildDrivingCarMarker(context, markerColor)
                synchronized(bitmapMap) { bitmapMap[DRIVING] = driving }
            }
        }
        // This is reached only after runBlocking has returned, so all three jobs have written
        // their entries.
        return bitmapMap
    }
}
