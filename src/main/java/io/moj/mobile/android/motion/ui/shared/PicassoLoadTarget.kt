/*
 * Turns one Picasso image load for an asset into a set of per-status bitmaps and hands them to a
 * weakly held callback. A Picasso success or failure calls buildBitmaps, which runs
 * BitmapGenerator as an AsyncTask. In the background it reads each status from the shared
 * fastCache and, on a miss, builds the map through the BitmapBuilder. Back on the main thread it
 * stores what was built and notifies the callback. fastLoad is a synchronous, cache-only path.
 * Every read and write uses the key asset id + status suffix + getCacheSuffix(), so the three
 * parts must stay the same on both sides.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.BitmapCache

import java.lang.ref.WeakReference

abstract class PicassoLoadTarget<T : PicassoLoadTarget.Callback>(
    parent: T,
    private val asset: Asset
) : BitmapBuilder, Target {

    /**
     * Implemented by the owner. context() may return null once the owner is gone, and every step
     * that needs it then does nothing.
     */
    interface Callback {
        fun context(): Context?
        fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>)
    }

    /**
     * Held weakly so neither this target nor its background task keeps the owner alive; each step
     * checks it again and skips its work if it has been cleared.
     */
    private val parentRef = WeakReference(parent)

    companion object {
        // A single cache shared by all instances and threads, created lazily from the first owner
        // context available; later instances reuse it.
        @Volatile
        var fastCache: BitmapCache? = null
    }

    init {
        if (fastCache == null) {
            fastCache = parentRef.get()?.context()?.let { BitmapCache(it) }
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    }

    /**
     * On failure a bundled drawable stands in for the image, chosen by the vehicle_image_enabled
     * flag, and is passed as a resource id with no bitmap.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        parentRef.get()?.context()?.let {
            val mapMarkerDrawable = if (it.resources.getBoolean(R.bool.vehicle_image_enabled)) {
                R.drawable.img_no_car_image_dashboard
            } else {
                R.drawable.mk_car_sedan_online
            }

            buildBitmaps(Pair(null, mapMarkerDrawable))
        }
    }

    /**
     * The loaded bitmap is sent with a null resource id, so the generator uses it as is instead of
     * decoding a drawable.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        parentRef.get()?.let {
            buildBitmaps(
                Pair(bitmap, null)
            )
        }
    }

    class BitmapGenerator<T : Callback>(val parentRef: WeakReference<T>, private val bitmapBuilder: BitmapBuilder, private val asset: Asset) : AsyncTask<Pair<Bitmap?, Int?>, Void, HashMap<AssetStatus, Bitmap?>>() {
        private var needToUpdate = false
        /**
         * For each status a cache hit is copied into the map, while a miss replaces the map with
         * the builder's full result and sets needToUpdate. If a miss finds no context, an empty
         * map is returned.
         */
        override fun doInBackground(vararg params: Pair<Bitmap?, Int?>): HashMap<AssetStatus, Bitmap?> {
            var bitmapMap = HashMap<AssetStatus, Bitmap?>()
            for (status in listOf(AssetStatus.ONLINE, AssetStatus.OFFLINE, AssetStatus.DRIVING)) {
                val cachedBitmap = fastCache?.get(asset.id + status.suffix + bitmapBuilder.getCacheSuffix())
                if (cachedBitmap == null) {
                    this.parentRef.get()?.context()?.let { ctx ->
                        val primaryColor = if (ctx.resources.getBoolean(R.bool.vehicle_image_enabled)) {
                            ctx.resolveColorAttr(R.attr.colorPrimary)
                        } else {
                            ContextCompat.getColor(ctx, this.asset.color.getColorId(ctx))
                        }

                        // The pair carries either a bitmap or a drawable id. The id is decoded
                        // only when no bitmap was given, so a pair holding neither throws here.
                        val bitmap = params[0].first ?: MapMarkerUtils.getBitmapFromDrawableRes(ctx, params[0].second!!, 0)

                        /**
                         * Creates all AssetStatus-type Bitmaps
                         * [BitmapGenerator]'s bitmapBuilder reference for asset is used
                         */
                        bitmapMap = bitmapBuilder.buildBitmapMap(ctx, bitmap, primaryColor)

                        needToUpdate = true
                    } ?: return HashMap()
                } else {
                    bitmapMap[status] = cachedBitmap
                }
            }
            return bitmapMap
        }

        /**
         * Runs on the main thread. Built entries are written back under the same key form before
         * the owner is notified. When all three statuses were cache hits, nothing happens here.
         */
        override fun onPostExecute(result: HashMap<AssetStatus, Bitmap?>) {
            super.onPostExecute(result)
            if (needToUpdate) {
                for ((status, bitmap) in result) {
                    fastCache?.put((this.asset.id + status.suffix + bitmapBuilder.getCacheSuffix()), bitmap)
                }
                this.parentRef.get()?.onBitmapsLoaded(this.asset, result)
            }
        }
    }

    /**
     * Only ONLINE and OFFLINE are looked up for non-vehicles. The callback fires if at least one
     * lookup hit, and the map may still hold null entries for the misses.
     */
    fun fastLoad() {
        val bitmapMap = HashMap<AssetStatus, Bitmap?>()
        bitmapMap[AssetStatus.ONLINE] = fastCache?.get(asset.id + AssetStatus.ONLINE.suffix + getCacheSuffix())
        bitmapMap[AssetStatus.OFFLINE] = fastCache?.get(asset.id + AssetStatus.OFFLINE.suffix + getCacheSuffix())
        if (asset.isVehicle)
            bitmapMap[AssetStatus.DRIVING] = fastCache?.get(asset.id + AssetStatus.DRIVING.suffix + getCacheSuffix())

        if (bitmapMap[AssetStatus.ONLINE] != null || bitmapMap[AssetStatus.OFFLINE] != null || bitmapMap[AssetStatus.DRIVING] != null)
            parentRef.get()?.onBitmapsLoaded(asset, bitmapMap)
    }

    private fun buildBitmaps(bitmapDrawableIdPair: Pair<Bitmap?, Int?>) {
        parentRef.get()?.let {
            BitmapGenerator(this.parentRef, this, asset).execute(
                bitmapDrawableIdPair
            )
        }
    }
}
