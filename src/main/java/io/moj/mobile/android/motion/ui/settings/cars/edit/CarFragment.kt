/*
 * Holds what the car settings screens share. onActivityCreated starts the asset-device map loader,
 * whose results go to the abstract onAssetDeviceMapLoaded that each subclass implements. syncData
 * chooses its work by request code. For the get-vehicles code it shows the refresh spinner and
 * queues the REST call through a persisting callback that wraps a GetVehiclesCallback, with this
 * fragment as its listener. The delete callbacks stop the spinner. Subclasses must assign
 * selectedVehicle before reading it, since it is lateinit, and may set refreshLayout to get
 * spinner feedback.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.os.Bundle
import android.widget.Toast

import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DeleteEntityCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectorActivity
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

/**
 * Super class for car fragments.
 */
abstract class CarFragment : BaseFragment(), AssetDeviceMapLoaderCallbacks.Listener, DeleteEntityCallback.Listener, GetVehiclesCallback.Listener {

    companion object {
        /**
         * The loader ID is used only with LoaderManager and the request codes only with syncData
         * and the callbacks, so their numbers are counted separately.
         */
        internal val LOADER_ID_ASSET_DEVICE_MAP = 0
        internal val REQUEST_ID_GET_VEICLES = 0
        internal val REQUEST_ID_DELETE_VEHICLE = 1
    }

    internal lateinit var selectedVehicle: DecoratedVehicle
    internal var refreshLayout: SwipeRefreshLayout? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initLoader reuses an existing loader with this ID if one is already running, so
        // recreating the view does not start a second load.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    /**
     * Sync current data with API
     */
    protected override fun syncData(requestCode: Int) {
        // refreshLayout is optional, and the spinner is shown only when a subclass has set one.
        if (refreshLayout != null) {
            SwipeRefreshLayoutUtils.startRefreshing(refreshLayout!!)
        }

        if (requestCode == REQUEST_ID_GET_VEICLES) {
            // The MojioClient comes from Koin, and its rest() result is unwrapped with !!.
            val api = getKoin().get<MojioClient>().rest()!!
            val getVehiclesCall = api.vehicles
            // The response first passes through the persisting callback, which is given the app
            // instance, and then reaches GetVehiclesCallback, which reports to this fragment's
            // onApiGetVehicles methods.
            getVehiclesCall.enqueue(GetVehiclesDataPersistingCallback(context, getApp()!!,
                    GetVehiclesCallback(this, REQUEST_ID_GET_VEICLES, false)))
        } else if (requestCode == REQUEST_ID_DELETE_VEHICLE) {
            // For the delete code no request is made here; only a short toast appears.
            Toast.makeText(context, "PA-270", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This is empty by default; subclasses override it to use the fetched vehicles.
     */
    override fun onApiGetVehiclesSuccess(vehicles: List<Vehicle>?) {
    }

    override fun onApiGetVehiclesError(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>?) {

    }

    abstract override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean)

    /**
     * Success and error end the same way, by stopping the spinner if a layout is set.
     */
    override fun onApiDeleteSuccess(requestCode: Int, response: Response<Void?>?) {
        if (refreshLayout != null) {
            refreshLayout!!.isRefreshing = false
        }
    }

    override fun onApiDeleteError(requestCode: Int, response: Response<Void?>?) {
        if (refreshLayout != null) {
            refreshLayout!!.isRefreshing = false
        }
    }


    /**
     * Returns the host only when it is an AssetSelectorActivity, and null otherwise or when
     * detached, so callers must handle null.
     */
    protected val assetSelectorActivityActivity: AssetSelectorActivity?
        get() {
            val currentActivity = activity
            if (currentActivity is AssetSelectorActivity) {
                return currentActivity
            }
            return null
        }

    /**
     * Does nothing when the fragment is detached or its host is not an AuthenticatedActivity.
     */
    protected fun setTitle(title: String?) {
        val activity = activity
        (activity as? AuthenticatedActivity)?.setToolbarTitle(title)
    }
}
