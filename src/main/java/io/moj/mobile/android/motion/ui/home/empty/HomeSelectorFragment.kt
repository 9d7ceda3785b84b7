/*
 * Lists the user's vehicles and devices with a toolbar, an instruction line and actions for each
 * item. onActivityCreated starts a loader for the asset-device map, and its results arrive in
 * onAssetDeviceMapLoaded. That method caches the map, updates the instruction and passes the map
 * to the presenter built in onCreateView. The presenter reports taps back through the listener
 * methods, which use the cached map to edit a car, share its location or start onboarding.
 * waitForNextLoaderCallback carries a decision from onOptionThreeClicked to the next loader
 * result.
 */
package io.moj.mobile.android.motion.ui.home.empty

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.callback.GetMojioCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.helper.isMaxDevicesAllowanceReached
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.HomeBaseFragment
import io.moj.mobile.android.motion.ui.onboarding.devices.OnboardingDeviceActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.CarActivity
import io.moj.mobile.android.motion.ui.settings.devices.list.BaseDevicesListAdapter
import io.moj.mobile.android.motion.ui.settings.devices.list.ListItem
import io.moj.mobile.android.motion.ui.settings.devices.list.VehiclesDevicesListPresenter
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.android.motion.util.setupMenuNavigationForAccessibility
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity
import retrofit2.Call
import retrofit2.Response

/**
 *
 * Displays all assets (vehicles) and devices the user has registered
 *
 */
class HomeSelectorFragment : HomeBaseFragment(),
    AssetDeviceMapLoaderCallbacks.Listener,
    GetMojioCallback.Listener,
    BaseDevicesListAdapter.DeviceListListener {

    private lateinit var root: View
    private var instructionTV: TextView? = null
    /**
     * Built in onCreateView with this fragment as its listener; the loader that feeds it only
     * starts later, in onActivityCreated.
     */
    private lateinit var presenter: VehiclesDevicesListPresenter
    private var assetDeviceMap: AssetDeviceMap? = null
    // Set when adding a device may hit the sync limit; the next load then skips the allowance check
    private var waitForNextLoaderCallback: Boolean = false
    private var refreshLayout: SwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        root = inflater.inflate(R.layout.fragment_home_empty_selector, container, false)
        instructionTV = root.findViewById(R.id.txt_manage_devices_instruction)

        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(activity as AppCompatActivity, true, R.string.onboarding_manage_devices)
        toolbar.setupMenuNavigationForAccessibility(R.attr.bodyTextOneColor)

        presenter = VehiclesDevicesListPresenter(root, this)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val loaderBundle = Bundle.EMPTY

        // initLoader reuses an existing loader with this id, so a configuration change can
        // redeliver the last map without reloading; Bundle.EMPTY passes no arguments.
        loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, loaderBundle, AssetDeviceMapLoaderCallbacks(context!!, this))
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {

        refreshLayout?.isRefreshing = false
        this.assetDeviceMap = assetDeviceMap
        // If the fragment has no view at this point, nothing is posted and the map is only cached
        // for the option handlers.
        view?.post {
            val isMaxDevicesAllowanceReached =
                when {
                    // While the flag is set, the result is forced to false; otherwise only devices
                    // with isMojio are counted, so a map with two Mojio devices and one other
                    // device passes 2.
                    waitForNextLoaderCallback -> false
                    else -> {
                        if (context != null)
                            requireContext().isMaxDevicesAllowanceReached(
                                assetDeviceMap?.getDevices()?.count { it.isMojio }
                            ) else false
                    }
                }

            context?.also { context ->
                instructionTV?.text =
                    (if (!assetDeviceMap?.getAssets().isNullOrEmpty())
                        context.getString(R.string.home_empty_selector_info)
                    else
                        context.getString(R.string.home_empty_selector_info_no_vehicle))
                // The flag is cleared only inside this block, which runs only when a context is
                // attached, so it lasts until such a load has been handled.
                waitForNextLoaderCallback = false

                // The flag from the allowance check is passed straight to enableAdd.
                presenter.enableAdd = isMaxDevicesAllowanceReached
                presenter.displayDevices(assetDeviceMap)
            }
        }
    }

    /**
     * Called when a device is selected from the [VehiclesDevicesListPresenter]; opens the plug-in onboarding for it.
     */
    override fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean) {
        // Nothing starts if the fragment is detached; the device is identified to onboarding by
        // its imei.
        context?.also { context ->
            startActivity(OnboardingDeviceActivity.newIntentForPlugIn(context, device.device.imei))
        }
    }

    /**
     * Opens the home screen for the selected asset.
     */
    override fun onAssetSelected(asset: ListItem.Asset) {
        context?.also { context ->
            startActivity(HomeActivity.newNormalStateIntent(context, asset.asset.id))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionOneClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        // Nothing happens until a map has loaded; the id!! throws on a null asset or id, and an id
        // missing from the map opens nothing.
        assetDeviceMap?.also { assetDeviceMap ->
            assetDeviceMap.getAsset(asset?.asset?.id!!).also { asset ->
                if (asset != null) {
                    trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_EDIT_CAR_DEVICE_TAPPED)
                    startActivityForResult(CarActivity.newIntent(context!!, asset.id!!), 0)
                }
            }
        }
    }

    override fun onOptionTwoClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        context?.also { context ->
            val mapAsset = assetDeviceMap?.getAsset(asset?.asset?.id!!)
            if (mapAsset != null)
                trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_SHARE_CAR_LOCATION_TAPPED)
            // Sharing goes ahead only when a name comes back and LocationUtils.isValid accepts the
            // location; lat and lng are then forced non-null and narrowed to Float.
            val carName = AssetDeviceUtils.normalizeAssetName(context, mapAsset)
            if (carName != null && LocationUtils.isValid(mapAsset?.location))
                with(mapAsset!!.location!!) {
                    val intent = MapUtils.newGoogleMapShareIntent(
                        context,
                        carName,
                        lat!!.toFloat(),
                        lng!!.toFloat()
                    )
                    // The qualified this is needed because the receiver inside with() is the
                    // location, not the fragment.
                    this@HomeSelectorFragment.context?.startIntentForMapActivity(intent, TAG)
                }
        }
    }

    override fun onOptionThreeClicked(asset: ListItem.Asset?, device: ListItem.Device?) {
        val mojiosSynced = assetDeviceMap?.getDevices()?.count { it.isMojio } ?: 0
        // Elvis binds tighter than >=: with a limit of 3 and two Mojio devices, 2 + 1 >= 3 sets
        // the flag; with no context the limit becomes 0 and the flag is set.
        waitForNextLoaderCallback = mojiosSynced + 1 >= context?.resources?.getInteger(R.integer.update_service_mojios_to_sync) ?: 0
        startActivity(OnboardingDeviceActivity.newIntent(context!!, true))
    }

    override fun onApiGetMojioSuccess(mojio: Mojio?) {
    }

    override fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?) {
    }

    companion object {

        val TAG: String = HomeSelectorFragment::class.java.simpleName

        /**
         * Identifies this fragment's asset-device map loader within its LoaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 2

        fun newInstance(): HomeSelectorFragment {
            return HomeSelectorFragment()
        }
    }
}
