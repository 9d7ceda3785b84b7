/*
 * Adapts the asset device map loader to LoaderManager. It creates the loader and forwards each
 * delivered map to a listener, flagging whether this is the first delivery this callbacks object
 * has seen.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

class AssetDeviceMapLoaderCallbacks(
    private val context: Context,
    private val listener: AssetDeviceMapLoaderCallbacks.Listener
) : LoaderManager.LoaderCallbacks<AssetDeviceMap> {

    /**
     * Starts false and becomes true after the first onLoadFinished, so isFirstLoad is true for
     * exactly one delivery per callbacks instance. A new instance starts over.
     */
    private var initialized: Boolean = false

    companion object {
        fun newInstance(context: Context, listener: Listener): AssetDeviceMapLoaderCallbacks {
            return AssetDeviceMapLoaderCallbacks(context, listener)
        }
    }

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<AssetDeviceMap> {
       return AssetDeviceMapLoader(context)
    }

    override fun onLoadFinished(loader: Loader<AssetDeviceMap>, data: AssetDeviceMap?) {
        listener.onAssetDeviceMapLoaded(data, !initialized)
        initialized = true
    }

    override fun onLoaderReset(loader: Loader<AssetDeviceMap>) {
    }


    interface Listener {
        fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean)
    }
}
