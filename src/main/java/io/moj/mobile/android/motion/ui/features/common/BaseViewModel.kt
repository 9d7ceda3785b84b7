/*
 * Base for fragment-bound view models that holds the current asset and device id pair and tracks
 * Retrofit calls, canceling them at ON_DESTROY. It can load an asset-device map through the
 * fragment's LoaderManager. Each loaded map is stored and passed straight on to the subclass
 * through applyAsset.
 */
package io.moj.mobile.android.motion.ui.features.common

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.loader.app.LoaderManager

import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.weak

import java.util.concurrent.CopyOnWriteArrayList

import retrofit2.Call

abstract class BaseViewModel<T: BaseFragment>(baseFragment: T, assetDeviceIDS: Pair<String, String?>) : LifecycleObserver, AssetDeviceMapLoaderCallbacks.Listener {
    companion object {
        private const val LOADER_ID_ASSET_DEVICE_MAP = 1
        /**
         * Bit flag tested in sync: 1 shl 0 is 1, so flags 3 matches and flags 2 does not.
         */
        private const val ASSETS = 1 shl 0
    }

    var assetDeviceIds = assetDeviceIDS
    protected val fragment: T? by weak(baseFragment)

    protected var assetDeviceMap: AssetDeviceMap? = null
        set(value) {
            field = value
            applyAsset(true)
        }

    private val apiRequestSubscriptions: MutableList<Call<*>> = CopyOnWriteArrayList()
    protected fun registerApiCall(call: Call<*>) {
        apiRequestSubscriptions.add(call)
    }
    protected fun refreshApiCalls() {
        // Only executed calls are dropped, so pending ones stay for onDestroy to cancel.
        val completedCalls = apiRequestSubscriptions.filter { it.isExecuted }
        completedCalls.forEach {
            apiRequestSubscriptions.remove(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        apiRequestSubscriptions.filterNot { it.isCanceled }.forEach { it.cancel() }
        apiRequestSubscriptions.clear()
    }

    open fun sync(flags: Int, local: Boolean = false, remote: Boolean = false) {
        // Loads only when the ASSETS bit is set and local is true, and remote is ignored. If
        // loaderManager is null the call is skipped and context is never read.
        if (flags and ASSETS == ASSETS && local) loaderManager?.initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks.newInstance(context!!, this ))
    }

    open fun onAssetChanged(assetId: String, deviceId: String?) {
        assetDeviceIds = assetId to deviceId
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
            this.assetDeviceMap = assetDeviceMap
    }

    abstract fun applyAsset(refreshDevices: Boolean = false, refreshTrips: Boolean = false)

    /**
     * Both are null once fragment is null.
     */
    protected val loaderManager get() = fragment?.loaderManager
    protected val context get() = fragment?.context
}
