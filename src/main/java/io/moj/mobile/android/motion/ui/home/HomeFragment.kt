/*
 * Runs the home screen: a map of the user's assets, a sliding bottom panel about the selected
 * asset, a toolbar and map buttons, each driven by a presenter that onCreateView wires to the
 * views. Loaders supply the asset/device map, geofences and, while a vehicle drives, the current
 * trip and its polyline. onAssetDeviceMapLoaded chooses the selected asset, stores it in
 * preferences and passes the data to the map and panel presenters. Lifecycle calls go on to the
 * map presenter, and onResume and onPause pair the update-service subscription, the GPS receiver
 * and the panel slide listener.
 */
package io.moj.mobile.android.motion.ui.home

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.squareup.picasso.Picasso

import io.moj.java.sdk.Resource
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.ActivityObjectType
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.GetVehicleActivitiesCallback
import io.moj.mobile.android.motion.data.callback.PolylineDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SoundGeofenceStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.SoundVehicleStorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.TripLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.TripPolylineLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.TripPolyline
import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.featureNavigation.HomeSlidingPanelPresenterNavigator
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewPresenter
import io.moj.mobile.android.motion.ui.features.common.roadside.RoadsideHomeData
import io.moj.mobile.android.motion.ui.features.common.roadside.RoadsideModel
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc.DtcListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel.SettingsFuelFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.recalls.RecallsListFragment
import io.moj.mobile.android.motion.ui.features.vehicles.overview.wifi.SettingsWifiFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.map.ParkingActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllStateUtils
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.CallAllstateHelper
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideRequestOptionBottomSheetFragment
import io.moj.mobile.android.motion.ui.home.selector.AssetSelectorActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionFlowHelper
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.ui.shared.streetview.StreetViewActivity
import io.moj.mobile.android.motion.util.ActivityObjectUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.module.utility.android.extension.getTAG
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import java.lang.ref.WeakReference

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

/**
 * Implements many listener contracts so that presenters, loaders and network callbacks all call
 * back into this one fragment, which owns the shared state (selectedAsset, previousAssetDeviceMap,
 * lastTripId) they depend on.
 */
class HomeFragment : HomeBaseFragment(),
        AssetDeviceMapLoaderCallbacks.Listener,
        HomeNormalViewPresenter.OnClickListener,
        HomeToolbarPresenter.OnClickListener,
        SlidingUpPanelLayout.PanelSlideListener,
        HomeSlidingPanelPresenter.OnSlidingPanelEventListener,
        TripPolylineLoaderCallbacks.Listener,
        TripLoaderCallbacks.Listener,
        HomeMapPresenter.AssetSelectListener,
        PicassoLoadTarget.Callback,
        OverviewPresenter.OnOverviewMenuListener,
        RoadsideModel.RoadsideModelContract,
        GetVehicleActivitiesCallback.Listener,
        HomeMapPresenter.OnInfoClickedListener,
        HomeMapPresenter.OnMapReadyListener {

    /**
     * Latest asset/device map from the loader. It is used to look up an asset's device (for the
     * roadside model and the panel) and to resolve the asset id returned by the selector.
     */
    private var previousAssetDeviceMap: AssetDeviceMap? = null
    /**
     * Trip whose loaders were last started. loadCurrentTrip compares it so loaders restart only
     * when the trip id changes, and a non-empty value marks a trip that may have just ended.
     */
    private var lastTripId: String? = null
    /**
     * Set when activities are requested for an unplugged vehicle, so repeated map loads do not
     * resend the request until the vehicle has been seen plugged in again.
     */
    private var isVehicleStillUnplugged = false
    private lateinit var root: View
    private var geofenceList: List<Geofence>? = null

    private lateinit var mapPresenter: HomeMapPresenter
    private lateinit var homeViewPresenter: HomeNormalViewPresenter
    private lateinit var homeToolbarPresenter: HomeToolbarPresenter
    private lateinit var homeSlidingPanelPresenter: HomeSlidingPanelPresenter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var slidingUpPanelLayout: SlidingUpPanelLayout
    private lateinit var containerHomeBottomView: View

    /**
     * Created on the first asset selection, and only when roadside assistance and its digital flow
     * are both enabled. It stays null otherwise, so every use goes through a safe call.
     */
    var roadsideModel: RoadsideModel? = null
    /**
     * Initialized in onCreate only when the context supports roadside assistance, so it must not
     * be used on paths that skip that check.
     */
    private lateinit var callAllstateHelper: CallAllstateHelper

    /**
     * Keeps one Picasso target per asset id. Picasso holds targets weakly, so this map keeps them
     * alive until loading ends; a new target replaces the old one when an asset's details change.
     */
    private val imageTargetMap = HashMap<String, PicassoLoadBubbleIconsTarget<HomeFragment>>()

    // Creates the roadside model on demand and hands it the newly selected asset
    private var selectedAsset: Asset? = null
        set(value) {
            if (value != null) {
                val assetId = value.id
                if (assetId != null
                        && context?.supportsRoadsideAssistance() == true
                        && context?.resources?.getBoolean(R.bool.roadside_assistance_digital_flow_enabled) == true) {
                    // Only a change of asset id reaches the model. Reassigning the same asset, as
                    // onAssetDeviceMapLoaded does when the selection is unchanged, leaves the
                    // model as it is.
                    if (field == null || field?.id != assetId) {
                        if (roadsideModel == null) {
                            // When no device is mapped to the asset yet, the pair carries an empty
                            // string in place of a device id.
                            val deviceId = previousAssetDeviceMap?.getDeviceWithAssetId(assetId)?.id
                            val model = RoadsideModel(this, Pair(assetId, deviceId ?: ""), value, this)
                            // Registered as a lifecycle observer so the model follows this
                            // fragment's lifecycle.
                            lifecycle.addObserver(model)
                            roadsideModel = model
                        }
                        roadsideModel?.selectedAsset = value
                    }
                }
            }
            // The backing field is written last, after the comparison with the old asset above. It
            // is written even when value is null, which clears the selection.
            field = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports the home-screen engagement event once for each fragment creation.
        getKoin().get<ApptentiveManager>().engage(ApptentiveEvent.HOME_SCREEN)
        context?.let {
            if (it.supportsRoadsideAssistance()) {
                callAllstateHelper = CallAllstateHelper(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_home, container, false)
        val arguments = requireArguments()
        val latitude = arguments.getDouble(ARG_SELECTED_ASSET_LAT)
        val longitude = arguments.getDouble(ARG_SELECTED_ASSET_LNG)
        val latitudeLongitude = arrayOf<Double?>(latitude, longitude)
        val hasLatLng = if (latitudeLongitude.contains(null)) {
            false
        } else {
            latitudeLongitude.filterNotNull()
            true
        }
        val lastLatLng = if (hasLatLng) LatLng(latitude, longitude) else null
        // The initial camera uses the coordinates from the arguments and falls back to the last
        // known user position when lastLatLng is null.
        val mapConfig = MapConfiguration.Builder()
                .initialCamera(lastLatLng ?: getKoin().get<GoogleApiClientHelper>().lastUserLatLng)
                .cameraMode(MapConfiguration.AutoCameraMode.USER)
                .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
                .build()
        containerHomeBottomView = root.findViewById(R.id.container_home_bottom_view)
        slidingUpPanelLayout = root.findViewById(R.id.sliding_layout)
        // The navigator supplies the panel presenter; this fragment is passed as both of its
        // listeners.
        homeSlidingPanelPresenter =
                HomeSlidingPanelPresenterNavigator(
                        requireContext(),
                        root,
                        this,
                        this,
                        slidingUpPanelLayout
                ).presenter()
        homeViewPresenter = HomeNormalViewPresenter(root, this)
        homeToolbarPresenter = HomeToolbarPresenter(root.findViewById(R.id.container_toolbar_home), this)
        // Built after the panel and normal-view presenters because it takes both. This fragment
        // fills the remaining listener roles (asset select, info click, map ready).
        mapPresenter = HomeMapPresenter(childFragmentManager,
                root.findViewById(R.id.container_map_and_navigation),
                homeSlidingPanelPresenter,
                this,
                mapConfig,
                homeViewPresenter,
                this,
                this)
        // The map presenter's creation is tied to view creation, so its onCreate runs here and not
        // in the fragment's onCreate.
        mapPresenter.onCreate()
        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout)
        return root
    }

    /**
     * Runs on every resume. onPanelExpanded is called directly because onPause removed the slide
     * listener and it is only re-added after the next global layout, so no state callback can be
     * counted on at this point.
     */
    private fun initSlidingPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
        onPanelExpanded()
    }

    /**
     * Hides the progress overlay and pads the map by the panel layout height minus the bottom
     * container height. For example, a 2000 px layout with a 300 px container gives 1700 px.
     */
    override fun onMapReadyToBeAdjusted() {
        requireView().findViewById<FrameLayout?>(R.id.home_map_progress)?.visibility = View.GONE
        mapPresenter.setMapBottomPadding((slidingUpPanelLayout.height - containerHomeBottomView.height).toFloat())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The asset/device loader is registered only when there is no saved state.
        if (savedInstanceState == null) {
            LoaderManager.getInstance(this).initLoader(
                    LOADER_ID_ASSET_DEVICE_MAP,
                    Bundle.EMPTY,
                    AssetDeviceMapLoaderCallbacks(requireContext(), this))
        }
    }

    /**
     * Runs for each attached child fragment and reapplies the host's display-cutout top padding to
     * the toolbar and the panel. The host must be a BaseActivity for the cast.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        val cutoutTopPadding = (activity as BaseActivity).cutoutTopPadding
        homeToolbarPresenter.setCutoutTopPadding(cutoutTopPadding)
        homeSlidingPanelPresenter.setCutoutTopPadding(cutoutTopPadding)
    }

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        initSlidingPanel()
        getApp()?.onResumeHomeFragment(requireActivity())
        mapPresenter.onResume()
        // Paired with unsubscribeFromUpdateService in onPause.
        subscribeToUpdateService()
        // When location permission is missing, both fine and coarse location are requested. The
        // reply arrives in onRequestPermissionsResult as REQUEST_CODE_PERMISSIONS.
        if (!PermissionUtils.hasLocationPermissions(requireActivity())) {
            getKoin().get<PermissionManager>().request(
                    this,
                    REQUEST_CODE_PERMISSIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // Registered on every resume and unregistered in onPause, so GPS changes only update the
        // UI while the fragment is resumed.
        context?.registerReceiver(gpsLocationReceiver, IntentFilter(INTENT_ACTION_GPS_ENABLED).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        // The location-settings prompt is skipped permanently once the user has been through the
        // resolution flow (see REQUEST_CODE_LOCATION_RESOLVE).
        context?.let { if (!Preference.DONT_SHOW_LOCATION_SERVICE_AGAIN.getBooleanValue(it, false)) checkLocationEnabled() }
        val observer = slidingUpPanelLayout.viewTreeObserver
        // The slide listener is added after the next layout pass by
        // SlideUpPanelViewLayoutListener, which then unregisters itself.
        observer.addOnGlobalLayoutListener(SlideUpPanelViewLayoutListener(this, slidingUpPanelLayout))
    }

    /**
     * Opens street view at the tapped marker's position and rotation. The marker tag must be an
     * AddressNameTag, whose name (or empty text) is passed along.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        marker?.hideInfoWindow()

        context?.let {
            startActivity(
                marker?.position?.let { latLng ->
                    StreetViewActivity.newIntent(
                        it,
                        latLng,
                        marker.rotation,
                        (marker.tag as AddressNameTag).name.orEmpty()
                    )
                }
            )
        }
    }

    /**
     * Passes the model's active roadside request data on to the map presenter.
     */
    override fun onAllstateLoaded(activeRequest: RoadsideHomeData?) {
        mapPresenter.setRoadsideAssistanceProvider(activeRequest)
    }

    /**
     * The dialog runnables are posted to the main looper rather than shown inline inside the model
     * callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posts the delay dialog only when the dialog helper holds none under the shared tag.
     * showAllstateDialog checks the fragment manager again before showing it.
     */
    override fun onExperiencingDelay() {
        if (dialogHelper!!.getDialog("TAG_CALL_ALLSTATE_DIALOG") == null) {
            handler.post(experiencingDelayDialogRunnable)
        }
    }

    /**
     * The delay dialog offers call, wait and cancel-request. The choice returns to
     * onActivityResult as REQUEST_CODE_EXPERIENCE_DELAY.
     */
    private val experiencingDelayDialogRunnable = Runnable {
        showAllstateDialog(
            R.string.home_allstate_experiencing_delays,
            R.string.home_allstate_experiencing_delays_msg,
            R.string.roadside_assistance_call_allstate,
            R.string.wait,
            R.string.home_allstate_cancel_request,
            REQUEST_CODE_EXPERIENCE_DELAY
        )
    }

    override fun onRequestExpired() {
        if (dialogHelper!!.getDialog("TAG_CALL_ALLSTATE_DIALOG") == null) {
            handler.post(roadsideRequestExpiredDialogRunnable)
        }
    }

    /**
     * The expiry dialog passes 0 as the cancel string id, so its third button text is null and
     * only call and dismiss are offered.
     */
    private val roadsideRequestExpiredDialogRunnable = Runnable {
        showAllstateDialog(
            R.string.home_allstate_experiencing_delays,
            R.string.home_allstate_experiencing_delays_expired_msg,
            R.string.roadside_assistance_call_allstate,
            R.string.dismiss,
            0,
            REQUEST_CODE_REQUEST_TIMEOUT
        )
    }

    /**
     * Set before a settings check is sent, and again when it completes, so each fragment instance
     * runs the location-settings check at most once.
     */
    private var locationRequestSent = false
    /**
     * Success needs nothing more. Only RESOLUTION_REQUIRED with a resolvable exception opens the
     * system dialog, whose outcome returns as REQUEST_CODE_LOCATION_RESOLVE, and isAdded skips
     * this if the fragment was detached while the task ran.
     */
    private val onLocationRequestCompleteListener = OnCompleteListener<LocationSettingsResponse> { task ->
        locationRequestSent = true
        try {
            // getResult rethrows the task's failure as an ApiException, which carries the status
            // code into the catch below.
            task.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            when (exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    if (exception is ResolvableApiException) {
                        try {
                            if (isAdded) {
                                startIntentSenderForResult(exception.resolution.intentSender, REQUEST_CODE_LOCATION_RESOLVE, null, 0, 0, 0, null)
                            }
                        } catch (e: IntentSender.SendIntentException) {
                            // the resolution could not be started, nothing else to do
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the user-focus button only when a location permission is held and location is enabled.
     * With neither permission it just hides the button and sends no request.
     */
    private fun checkLocationEnabled() {
        context?.let { context ->
            if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                homeViewPresenter.setUserFocusButtonVisibility(false)
                return
            }

            val isGpsEnabled = LocationUtils.isLocationManagerEnabled(context)
            if (!locationRequestSent && !isGpsEnabled) {
                locationRequestSent = true
                // A single-update request is enough to describe the needed settings to the
                // settings client.
                val locationRequest = LocationRequest.create()
                locationRequest.numUpdates = 1
                val locationsettingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
                val settingsClient = LocationServices.getSettingsClient(requireActivity())
                settingsClient.checkLocationSettings(locationsettingsRequest).addOnCompleteListener(onLocationRequestCompleteListener)
            }
            homeViewPresenter.setUserFocusButtonVisibility(isGpsEnabled)
        }
    }

    /**
     * A new session refreshes the geofences and the stored sound settings through syncData.
     */
    override fun onNewSession() {
        syncData(REQUEST_CODE_API_GET_VEHICLE_GEOFENCES)
        syncData(REQUEST_CODE_API_GET_VEHICLE_SOUNDS)
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
        // Removed here; onResume adds it back after the next layout.
        slidingUpPanelLayout.removePanelSlideListener(this)
        unsubscribeFromUpdateService()
        // Must stay paired with the registerReceiver in onResume, because unregistering a receiver
        // that is not registered throws.
        context?.unregisterReceiver(gpsLocationReceiver)
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
        homeSlidingPanelPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The selector returns the chosen id in RESULT_KEY_ASSET_ID. An id that is not in the
            // current asset/device map is ignored.
            REQUEST_CODE_ASSET_SELECTION -> {
                if (resultCode == Activity.RESULT_OK) {
                    previousAssetDeviceMap?.getAsset(data?.getStringExtra("RESULT_KEY_ASSET_ID"))?.let {
                        onSelectedAssetChanged(it)
                        mapPresenter.selectAsset(data!!.getStringExtra("RESULT_KEY_ASSET_ID"), false)
                    }
                }
            }
            // Any answer to the delay dialog first postpones it. OK calls the provider, the
            // negative button cancels the request, and wait does nothing more.
            REQUEST_CODE_EXPERIENCE_DELAY -> {
                roadsideModel?.postponeDialog()
                when (resultCode) {
                    Activity.RESULT_OK -> callAllstateHelper.tryCallingAllstate()
                    DialogInterface.BUTTON_NEGATIVE -> {
                        doCancel()
                    }
                }
            }
            REQUEST_CODE_REQUEST_TIMEOUT -> {
                // The timeout dialog postpones with true, and only OK leads to a call.
                roadsideModel?.postponeDialog(true)

                when (resultCode) {
                    Activity.RESULT_OK -> callAllstateHelper.tryCallingAllstate()
                }
            }
            REQUEST_CODE_CALL_ALLSTATE -> when (resultCode) {
                Activity.RESULT_OK -> callAllstateHelper.tryCallingAllstate()
            }
            // Result of the bottom sheet shown by doCancel(phone, name, cancelEnabled): OK cancels
            // the request and CANCELED keeps it.
            REQUEST_CODE_CANCEL_REQUEST -> when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    // no-op
                }
                Activity.RESULT_OK -> doCancel()
            }
            // Arrives when the confirmation from onRequestCancelled is closed. Polling stops and
            // the provider is cleared from the map.
            REQUEST_CODE_ALLSTATE_REQUEST_CANCELLED -> {
                roadsideModel?.stopAllstateRequestPolling()
                mapPresenter.setRoadsideAssistanceProvider(null)
            }
            // Whatever the result of the resolution, the prompt is not shown on later resumes. The
            // check runs again now to update the focus button.
            REQUEST_CODE_LOCATION_RESOLVE -> {
                context?.let { Preference.DONT_SHOW_LOCATION_SERVICE_AGAIN.setValue(it, true) }
                checkLocationEnabled()
            }
        }
    }

    /**
     * The progress stays on screen until the model reports the cancellation through
     * onRequestCancelled, which dismisses it.
     */
    private fun doCancel() {
        dialogHelper?.showProgress(R.string.canceling)
        roadsideModel?.cancelCurrentRequest()
    }

    /**
     * Shows the call/cancel option sheet for the active request unless one is already shown under
     * its tag. Its result returns as REQUEST_CODE_CANCEL_REQUEST.
     */
    fun doCancel(phone: String?, name: String?, cancelEnabled: Boolean) {
        if (parentFragmentManager.findFragmentByTag(RoadsideRequestOptionBottomSheetFragment.TAG) == null) {
            RoadsideRequestOptionBottomSheetFragment.newInstance(phone,
                getString(R.string.call_to, name),
                cancelEnabled
            ).apply {
                setTargetFragment(this@HomeFragment, REQUEST_CODE_CANCEL_REQUEST)
                show(this@HomeFragment.parentFragmentManager, RoadsideRequestOptionBottomSheetFragment.TAG)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> {
                // After a permission reply, the map's initial camera is reset to the last known
                // user position.
                mapPresenter.mapConfig = mapPresenter.mapConfig
                        .edit()
                        .initialCamera(getKoin().get<GoogleApiClientHelper>().lastUserLatLng)
                        .build()
            }
            // The helper's request code is also logged as unexpected, but it is the code forwarded
            // to callAllstateHelper.
            CallAllstateHelper.REQUEST_CODE_REQUEST_PERMISSIONS -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                callAllstateHelper.onRequestPermissionsResult(requestCode)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onSelectionClicked() {
        //Ignore event when Fragment is not resumed
        if (!isResumed) return
        trackEvent(Event.HOME_SCREEN_DEVICE_SELECTOR_TAPPED)
        context?.let {
            // The chosen asset comes back to onActivityResult as REQUEST_CODE_ASSET_SELECTION.
            startActivityForResult(AssetSelectorActivity.newIntent(it), REQUEST_CODE_ASSET_SELECTION)
        }
    }

    override fun onMenuClicked() {
        trackEvent(Event.HOME_SCREEN_NAVIGATION_MENU_TAPPED)
        (activity as HomeActivity).onMenuPressed()
    }

    /**
     * Consumes back while the panel is open. EXPANDED moves to COLLAPSED or ANCHORED depending on
     * the should-collapse flag, ANCHORED moves to COLLAPSED only when that flag is set, and
     * otherwise false lets the caller handle back. onPanelStateChanged is called by hand before
     * each state is set, so the presenters get the intended transition.
     */
    override fun onBackPressed(): Boolean {
        if (slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (resources.getBoolean(R.bool.home_sliding_panel_should_collapse_on_back_pressed)) {
                onPanelStateChanged(
                    slidingUpPanelLayout,
                    SlidingUpPanelLayout.PanelState.EXPANDED,
                    SlidingUpPanelLayout.PanelState.COLLAPSED
                )
                slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            } else {
                onPanelStateChanged(
                    slidingUpPanelLayout,
                    SlidingUpPanelLayout.PanelState.EXPANDED,
                    SlidingUpPanelLayout.PanelState.ANCHORED
                )
                slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            }
            return true
        } else if (slidingUpPanelLayout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED &&
            resources.getBoolean(R.bool.home_sliding_panel_should_collapse_on_back_pressed)) {
            onPanelStateChanged(
                slidingUpPanelLayout,
                SlidingUpPanelLayout.PanelState.ANCHORED,
                SlidingUpPanelLayout.PanelState.COLLAPSED
            )
            slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return true
        }
        return false
    }

    /**
     * Sends the network request for a code. Geofence and sound responses are stored by persisting
     * callbacks, vehicle activities return to onApiGetVehicleActivitiesSuccess, and unknown codes
     * do nothing.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_VEHICLE_GEOFENCES -> {
                getKoin().get<MojioClient>().rest().geofences.enqueue(DataPersistingCallback(getApp(), TAG, "GetGeofences"))
            }
            REQUEST_CODE_API_GET_VEHICLE_SOUNDS -> {
                // Sounds are read from user-scoped storage, so nothing is requested when no
                // primary user is stored.
                val userId = Preference.PRIMARY_USER.getValue(requireContext())
                userId?.let {
                    getKoin().get<MojioClient>().storage().getStorageValue(Resource.USER.path, userId, "Motion.Sound.Vehicles")
                        .enqueue(SoundVehicleStorageUpdateDataPersistingCallback(getApp()!!, "Motion.Sound.Vehicles", EmptyCallback<String>(context,
                            TAG,
                            "GetVehiclesSound")))
                    getKoin().get<MojioClient>().storage().getStorageValue(Resource.USER.path, userId, "Motion.Sound.Geofences")
                        .enqueue(SoundGeofenceStorageUpdateDataPersistingCallback(getApp()!!, "Motion.Sound.Geofences", EmptyCallback<String>(context,
                            TAG,
                            "GetGeofenceSound")))
                }
            }
            REQUEST_CODE_API_GET_VEHICLE_ACTIVITIES -> {
                getKoin().get<MojioClient>().rest().vehicleActivityStream.enqueue(
                        GetVehicleActivitiesCallback(this, REQUEST_CODE_API_GET_VEHICLE_ACTIVITIES, false))
            }
        }
    }

    /**
     * Exposes the child fragment manager to the listener contracts this fragment implements.
     */
    override fun fragmentManager(): androidx.fragment.app.FragmentManager = childFragmentManager

    override fun onArrowBackPressed() {
        onBackPressed()
    }

    /**
     * Lets a listener pause the map apart from the fragment lifecycle; resumeMap undoes it.
     */
    override fun pauseMap() {
        mapPresenter.onPause()
    }

    override fun resumeMap() {
        mapPresenter.onResume()
    }

    /**
     * With the panel fully open, the nav drawer is disabled, the map buttons shrink and their
     * container is hidden. onPanelCollapsed reverses each step.
     */
    override fun onPanelExpanded() {
        getHomeActivity()?.enableNavDrawer(false)
        requireView().findViewById<FloatingActionButton?>(R.id.fab_streetview)?.hideFab()
        requireView().findViewById<FloatingActionButton?>(R.id.fab_map_type)?.hideFab()
        requireView().findViewById<FloatingActionButton?>(R.id.fab_user_focus)?.hideFab()
        requireView().findViewById<LinearLayout?>(R.id.container_home_fabs)?.visibility = View.GONE
        homeSlidingPanelPresenter.onPanelExpanded()
    }

    override fun onPanelCollapsed() {
        getHomeActivity()?.enableNavDrawer(true)
        requireView().findViewById<FloatingActionButton?>(R.id.fab_streetview)?.showFab()
        requireView().findViewById<FloatingActionButton?>(R.id.fab_map_type)?.showFab()
        requireView().findViewById<FloatingActionButton?>(R.id.fab_user_focus)?.showFab()
        requireView().findViewById<LinearLayout?>(R.id.container_home_fabs)?.visibility = View.VISIBLE
    }

    /**
     * Only vehicle assets open the car image picker.
     */
    override fun onCarImagePlaceholderPressed() {
        if (selectedAsset?.isVehicle != true) return
        context?.let { context -> startActivity(
            CarImageSelectionActivity.newIntent(context, selectedAsset?.vehicle!!.vehicle.id)) }
    }

    /**
     * Tracks an event for known overview screens, matched by the class name in
     * EXTRA_FRAGMENT_NAME, and then starts the intent whether or not a name matched.
     */
    override fun onCarOverviewClicked(intent: Intent?) {
        if (intent != null) {
            intent.getStringExtra("EXTRA_FRAGMENT_NAME")?.let {
                when (it) {
                    SettingsWifiFragment::class.java.name -> {
                        trackEvent(Event.CAR_OVERVIEW_HOTSPOT_TAPPED)
                    }
                    CarStatusBatteryDetailFragment::class.java.name -> {
                        trackEvent(Event.CAR_OVERVIEW_BATTERY_TAPPED)
                    }
                    DtcListFragment::class.java.name -> {
                        trackEvent(Event.CAR_OVERVIEW_DTC_TAPPED)
                    }
                    SettingsFuelFragment::class.java.name -> {
                        trackEvent(Event.CAR_OVERVIEW_FUEL_TAPPED)
                    }
                    RecallsListFragment::class.java.name -> {
                        trackEvent(Event.CAR_OVERVIEW_RECALLS_TAPPED)
                    }
                }
            }
            startActivity(intent)
        }
    }

    /**
     * Runs after each load of assets and devices. It stores the map, counts connected devices,
     * chooses the selection, refreshes trip and activity data, updates marker images and hands
     * everything to the map and panel presenters.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        previousAssetDeviceMap = assetDeviceMap
        if (isFirstLoad) {
            // Only the first load tells the app that assets are ready.
            previousAssetDeviceMap?.let { getApp()?.onAssetsReady(it) }
        }
        // Stores how many devices are CONNECTED, or 0 when the map is null.
        Preference.CONNECTED_DEVICES_COUNT.setValue(requireContext(),
                assetDeviceMap
                        ?.getDeviceConnectionList(requireContext())
                        ?.filter { connection -> connection.connectionState == DeviceConnection.ConnectionState.CONNECTED }
                        ?.size ?: 0)
        // The selection is the asset saved in preferences, or else findNextBestAssetToSelect. The
        // run branch covers a fragment with no context.
        var selectedAsset: Asset? = null
        context?.let { context ->
            selectedAsset = assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(context))
            if (selectedAsset == null) {
                selectedAsset = findNextBestAssetToSelect(assetDeviceMap?.getAssets())
            }
        } ?: run {
            selectedAsset = findNextBestAssetToSelect(assetDeviceMap?.getAssets())
        }
        // A different non-null id goes through onSelectedAssetChanged (preferences, roadside
        // model, panel). Otherwise the field is just reassigned with the fresh object, and a null
        // choice clears it.
        if (selectedAsset?.id != this.selectedAsset?.id && selectedAsset?.id != null) {
            onSelectedAssetChanged(selectedAsset)
        } else {
            this.selectedAsset = selectedAsset
        }
        assetDeviceMap?.let { assetDeviceMap ->
            assetDeviceMap.getAssets()?.let { assets ->
                val currentAsset = assets.firstOrNull { it.id == selectedAsset?.id }
                // Both checks run on every load so that unplugging and trip changes show up as the
                // data refreshes.
                loadVehicleActivitiesIfUnplugged(currentAsset)
                loadCurrentTrip(currentAsset)
                // Stores the selected vehicle's state, as text, in preferences.
                if (currentAsset?.isVehicle == true) {
                    currentAsset.vehicle?.let { decoratedVehicle ->
                        Preference.VEHICLE_STATUS.setValue(requireContext(),
                            VehicleState.fromVehicle(requireContext(), decoratedVehicle.vehicle).toString())
                    }
                }
            }
        }
        updateImagesInMap(assetDeviceMap?.getAssets())
        mapPresenter.setAssetDeviceMap(assetDeviceMap, isFirstLoad)
        // Only the first load moves the map selection; later loads leave the map's selection as it
        // is.
        if (isFirstLoad) {
            mapPresenter.selectAsset(selectedAsset?.id, false)
        }
        triggerSlidingPanelUpdate()
    }

    /**
     * Gives the panel the selected asset and its device (null when there is no selection or no map
     * yet), then reloads the vehicle image.
     */
    private fun triggerSlidingPanelUpdate() {
        var device: Device? = null
        selectedAsset?.let { asset ->
            previousAssetDeviceMap?.let { assetDeviceMap ->
                device = assetDeviceMap.getDeviceWithAssetId(asset.id)
            }
        }
        homeSlidingPanelPresenter.updateData(selectedAsset, device)
        homeSlidingPanelPresenter.refreshVehicleImage()
    }

    /**
     * Requests the activity stream once for each unplugged period. A plugged check resets the
     * flag, and the request is sent only on entering the unplugged state. With no context the
     * check is skipped, so the request can still go out.
     */
    private fun loadVehicleActivitiesIfUnplugged(currentAsset: Asset?) {
        currentAsset?.let {
            context?.let { context ->
                val isUnplugged = VehicleUtils.isAssetVehicleUnplugged(context, currentAsset)
                if (!isUnplugged) {
                    isVehicleStillUnplugged = false
                    return
                }
            }
            if (!isVehicleStillUnplugged) {
                isVehicleStillUnplugged = true
                syncData(REQUEST_CODE_API_GET_VEHICLE_ACTIVITIES)
            }
        }
    }

    override fun onApiGetVehicleActivitiesSuccess(activities: List<ActivityObject>?) {
        // The location name of the first REMOVE activity becomes the subtitle; otherwise the
        // panel's own trip-based subtitle is used.
        val removalActivityObject = activities?.firstOrNull { activity -> ActivityObjectUtils.getActivityType(activity) == ActivityObjectType.REMOVE }
        homeSlidingPanelPresenter.setSubtitle(
                removalActivityObject?.getLocation()?.getName() ?: homeSlidingPanelPresenter.getLocationSubtitleFromCurrentVehicleAndTrip())
    }

    override fun onBtnReCenterClicked() {
        mapPresenter.zoomToSelectedAsset()
    }

    override fun onFabSatelliteViewClicked() {
        trackEvent(Event.HOME_SCREEN_SATELLITE_VIEW_TAPPED)
        mapPresenter.toggleSatelliteView()
        // The new map type sets the view mode and the button's label: it reads map mode while
        // satellite is shown and satellite mode otherwise.
        homeViewPresenter.setSatelliteMode(mapPresenter.mapType == GoogleMap.MAP_TYPE_SATELLITE)

        requireView().findViewById<FloatingActionButton>(R.id.fab_map_type).contentDescription =
                if (mapPresenter.mapType == GoogleMap.MAP_TYPE_SATELLITE) getString(R.string.accessibility_map_mode)
                else getString(R.string.accessibility_satellite_mode)
    }

    override fun onFabStreetViewClicked() {
        mapPresenter.onStreetFabClicked()
    }

    override fun onFabFocusClicked(longClick: Boolean) {
        trackEvent(Event.HOME_SCREEN_GPS_LOCATE_TAPPED)
        // A long press frames all assets. A short press zooms to the user only once a user
        // location is known.
        if (longClick) {
            mapPresenter.zoomToAllAssets()
        } else {
            mapPresenter.userLocation?.let {
                mapPresenter.zoomToUser()
            }
        }
    }

    override fun onFabActionClicked() {
        context?.let {
            startActivity(ParkingActivity.newIntent(it))
        }
    }

    /**
     * The offset always reaches the panel presenter. The map is padded only for a real panel that
     * is not at the top, and never at full expansion (offset 1) or when the anchor dimension is 0.
     * A null panel, as sent by onPanelStateChanged, stops after the presenter.
     */
    override fun onPanelSlide(panel: View?, slideOffset: Float) {
        homeSlidingPanelPresenter.onPanelSlide(slideOffset)

        if (panel != null && panel.top != 0) {
            val totalHeight = resources.displayMetrics.heightPixels
            // Screen height below the panel top, minus the bottom navigation height. For example,
            // a 2000 px screen, panel top 1200 and nav 150 give 650, and with 100 px outside root
            // the map gets 550.
            val paddingBottom =
                totalHeight - panel.top - bottomNavLayoutHeight // bottom nav (system nav) + padding of component

            if (slideOffset != 1f && resources.getDimension(R.dimen.home_sliding_panel_anchor_in_dp) > 0) {
                mapPresenter.onPanelSlide(paddingBottom - additionalScreenPadding)
            }
        }
    }

    override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
        // For ANCHORED, the offset is the pager height over the space between the collapsed panel
        // and the navigation tabs. For example, pager 600, screen 2000, collapsed 200 and tabs 150
        // give 600 / 1650 ≈ 0.36.
        if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            val targetHeight = resources.getDimension(R.dimen.home_pager_height)
            val totalHeight = resources.displayMetrics.heightPixels
            val slideOffset =
                targetHeight / (totalHeight - resources.getDimension(R.dimen.home_slidingpanel_collapsed_height) - resources.getDimension(
                    R.dimen.navigation_tabs_height))
            onPanelSlide(null, slideOffset)
        }

        // The cast needs a non-null SlidingUpPanelLayout; both the library and onBackPressed pass
        // the panel layout.
        homeSlidingPanelPresenter.setPanelState(panel as SlidingUpPanelLayout, previousState, newState)
        homeViewPresenter.setPanelState(previousState, newState)
        mapPresenter.setPanelState(previousState, newState)
    }

    /**
     * Each polyline load also offers the car-image flow for new users when a vehicle is selected.
     */
    override fun onTripPolylineLoaded(tripId: String?, tripPolyline: TripPolyline?) {
        mapPresenter.setTripPolyline(tripPolyline)
        if (selectedAsset?.isVehicle == true) {
            context?.let {
                CarImageSelectionFlowHelper.tryStartNewUserFlow(
                    it, selectedAsset!!.vehicle!!.vehicle.id
                )
            }
        }
    }

    override fun onTripLoaded(tripId: String?, trip: Trip?, isFirstLoad: Boolean) {
        // The panel uses this trip to build its location subtitle.
        homeSlidingPanelPresenter.currentTrip = trip
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
        // Evaluate Refresh Rates for listener
        if (resources.getBoolean(R.bool.app_evaluate_refresh_rate_enabled)) {
            Event.APP_REFRESH_GEOFENCE_EVENT.track(requireContext())
        }
        this.geofenceList = geofenceList
        mapPresenter.setGeofences(geofenceList)

    }

    /**
     * A tap on the map changes the selection and refreshes the panel at once, without waiting for
     * the next map load.
     */
    override fun onAssetSelectedFromMap(asset: Asset) {
        onSelectedAssetChanged(asset)
        triggerSlidingPanelUpdate()
    }

    /**
     * Called by the targets in imageTargetMap once an asset's marker bitmaps are ready.
     * updateImagesInMap already requires the asset id to be non-null.
     */
    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        mapPresenter.loadBitmapsIntoMap(asset.id!!, bitmapMap)
    }

    override fun context() = context

    /**
     * Applies a new selection. It drops the Koin scope named filter, sets selectedAsset (which may
     * create the roadside model), stores the id and flags the full-screen scan animation when the
     * id differs from the stored one, then updates the model, the activity and the panel.
     */
    private fun onSelectedAssetChanged(asset: Asset?) {
        getApp()?.getKoin()?.deleteScope("filter")
        selectedAsset = asset
        if (selectedAsset != null) {
            trackEvent(Event.HOME_SCREEN_CAR_DEVICE_ICON_TAPPED)
        }
        val selectedAssetId = selectedAsset?.id
        if (Preference.SELECTED_ASSET.getValue(requireContext()) != selectedAssetId) {
            Preference.SHOW_VEHICLE_SCAN_FULL_SCREEN_ANIMATION.setValue(requireContext(), true)
            Preference.SELECTED_ASSET.setValue(requireContext(), selectedAsset?.id)
        }
        selectedAssetId?.let {
            // Check if the ids are the same
            if (selectedAssetId != roadsideModel?.selectedAsset?.id) {
                // Runs only when the model holds a different asset from the one just selected.
                roadsideModel?.onAssetChanged(selectedAssetId, previousAssetDeviceMap?.getDeviceWithAssetId(selectedAssetId)?.id)
            }
        }
        getHomeActivity()?.onSelectedAssetChanged(asset)
        homeSlidingPanelPresenter.setSelectedAsset(
                selectedAsset,
                previousAssetDeviceMap?.getDeviceWithAssetId(selectedAssetId))
        // The existing-user flow starts only when the selected asset carries a vehicle.
        selectedAsset?.vehicle?.let { decoratedVehicle ->
            CarImageSelectionFlowHelper.tryStartExistingUserFlow(
                requireContext(),
                decoratedVehicle.vehicle.id
            )
        }
    }

    /**
     * While the vehicle has a current trip and is DRIVING or DRIVING_BUT_OFFLINE, the polyline is
     * requested on every call but the loaders restart only on a new trip id. For example, trip A
     * seen twice gives two polyline requests and one restart. Once that no longer holds, a tracked
     * trip is torn down.
     */
    private fun loadCurrentTrip(currentAsset: Asset?) {
        val vehicle = currentAsset?.vehicle?.vehicle
        val vehicleState = context?.let { VehicleState.fromVehicle(it, vehicle) }
        val hasCurrentTrip = vehicle?.currentTrip != null
        if (hasCurrentTrip && (vehicleState == VehicleState.DRIVING || vehicleState == VehicleState.DRIVING_BUT_OFFLINE)) {
            getKoin().get<MojioClient>().rest()?.let { api ->
                api.getTripPolyline(vehicle!!.id, vehicle.currentTrip)
                        .enqueue(PolylineDataPersistingCallback(getApp()!!, vehicle.currentTrip,
                            DataPersistingCallback(getApp(), TAG, "GetTripPolyline")))
            }
            if (lastTripId != vehicle?.currentTrip) {
                restartTripLoaders(vehicle!!)
                lastTripId = vehicle.currentTrip
            }
        } else if (!lastTripId.isNullOrEmpty()) {
            onTripCompleted(vehicle)
        }
    }

    /**
     * Destroys both trip loaders and clears the trip from the map and the panel. The panel's
     * completion step runs only for a known vehicle without a current trip, so a trip that is
     * still set but no longer driving does not count as completed.
     */
    private fun onTripCompleted(vehicle: Vehicle?) {
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_TRIP_POLYLINE)
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_CURRENT_TRIP)
        if (lastTripId != null && vehicle != null && vehicle.currentTrip == null) {
            homeSlidingPanelPresenter.onTripCompleted(vehicle.id)
        }
        lastTripId = null
        mapPresenter.setTripPolyline(null)
        homeSlidingPanelPresenter.currentTrip = null
    }

    /**
     * restartLoader drops any loader for the earlier trip. With no context nothing is restarted.
     */
    private fun restartTripLoaders(vehicle: Vehicle) {
        context?.let {
            LoaderManager.getInstance(this).restartLoader(
                    LOADER_ID_TRIP_POLYLINE,
                    TripPolylineLoaderCallbacks.newArguments(vehicle.currentTrip),
                    TripPolylineLoaderCallbacks(it, this))
            LoaderManager.getInstance(this).restartLoader(
                    LOADER_ID_CURRENT_TRIP,
                    TripLoaderCallbacks.newArguments(vehicle.currentTrip),
                    TripLoaderCallbacks(it, this))
        }
    }

    /**
     * Picks the GPS-locked asset with the latest contact time, where a missing time counts as 0. A
     * new asset must be strictly later, so on equal times the earlier asset wins and an asset at
     * time 0 is never chosen. Returns null when the list is null or no asset qualifies.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset>?): Asset? {
        var bestAsset: Asset? = null
        if (assets == null) {
            return bestAsset
        }
        for (asset in assets) {
            val bestTime = bestAsset?.lastContactTimeAsLong ?: 0L
            val newBestTime = asset.lastContactTimeAsLong ?: 0L
            if ((newBestTime) > bestTime && asset.location != null && LocationUtils.isGPSLocked(asset.location!!)) {
                bestAsset = asset
            }
        }
        return bestAsset
    }

    /**
     * Ends the progress started by doCancel and confirms the cancellation; closing the dialog
     * returns REQUEST_CODE_ALLSTATE_REQUEST_CANCELLED. The stored dialog timing for this request
     * and vehicle is also cleared.
     */
    override fun onRequestCancelled(requestId: String) {
        dialogHelper?.dismissProgress()
        showAllstateDialog(
            R.string.home_allstate_request_cancellation,
            R.string.home_allstate_request_cancellation_msg,
            0,
            R.string.close,
            0,
            REQUEST_CODE_ALLSTATE_REQUEST_CANCELLED
        )
        selectedAsset?.vehicle?.vehicle?.id?.let {
            AllStateUtils.clearTimeToShowDialog(requireContext(), requestId, it)
        }
    }

    /**
     * Will iterates over the list of assets and pull the display details
     * and store them in a map. Any that change will be regenerated.
     */
    private fun updateImagesInMap(assets: List<Asset>?) {
        val selectedAssetId = Preference.SELECTED_ASSET.getValue(requireContext())
        // A descending sort on the boolean puts the selected asset first, so its images are
        // requested first.
        val sortedAssets = assets?.sortedByDescending { it.id == selectedAssetId }
        val iter = sortedAssets?.listIterator()

        val copyAssets = ArrayList<Asset>()
        while (iter?.hasNext() == true) {
            val asset: Asset = iter.next()
            val details = asset.displayDetails ?: DisplayDetails()
            val assetId = asset.id!!
            // An asset is unchanged only when an entry exists and its image URL, color and icon
            // match the new details, and the URL also matches the one in VehiclesStorage.
            if (assetDisplayDetailsMap[assetId] != null &&
                    (assetDisplayDetailsMap[assetId]?.profileImageUrl == details.profileImageUrl
                            && assetDisplayDetailsMap[assetId]?.profileImageUrl == VehiclesStorage.getVehicle(assetId)?.vehicleImage?.getUrl()
                            && assetDisplayDetailsMap[assetId]?.color == details.color
                            && assetDisplayDetailsMap[assetId]?.icon == details.icon)) {
                //it has not changed.
            } else {
                // The URL from VehiclesStorage takes precedence, both in the new details and in
                // any stored entry.
                if (assetDisplayDetailsMap[assetId]?.profileImageUrl != VehiclesStorage.getVehicle(assetId)?.vehicleImage?.getUrl()) {
                    details.profileImageUrl = VehiclesStorage.getVehicle(assetId)?.vehicleImage?.getUrl()
                    assetDisplayDetailsMap[assetId]?.profileImageUrl = VehiclesStorage.getVehicle(assetId)?.vehicleImage?.getUrl()
                }
                // only record if it is not the default color.
                if (assetDisplayDetailsMap[assetId] == null ||
                    AssetColor.DEFAULT.key != details.color) {
                    // The first entry is always stored; later details replace it only when their
                    // color is not the default.
                    assetDisplayDetailsMap[assetId] = details
                }
                // Every changed asset gets its images reloaded, even when its entry was not
                // replaced.
                copyAssets.add(asset)
            }
        }

        // load the necessary images.
        val images = copyAssets.listIterator()

        while (images.hasNext()) {
            val asset: Asset = images.next()
            val assetId = asset.id!!

            // A new target for each reload replaces the earlier one. loadFrom reads the stored
            // details.
            imageTargetMap[assetId] = (PicassoLoadBubbleIconsTarget(this, asset, MapMarkerUtils.IconSize.LARGE))
            picasso.loadFrom(assetDisplayDetailsMap[assetId], imageTargetMap[assetId])
        }
    }

    /**
     * Shows one roadside alert at a time under TAG_CALL_ALLSTATE_DIALOG. A string id of 0 makes
     * the action or cancel text null. The target fragment receives the button through
     * onActivityResult with requestCode.
     */
    private fun showAllstateDialog(
        @StringRes title: Int,
        @StringRes msg: Int,
        @StringRes actionMsg: Int,
        @StringRes quitMsg: Int,
        @StringRes cancelRequestStrId: Int,
        requestCode: Int
    ) {
        if (parentFragmentManager.findFragmentByTag("TAG_CALL_ALLSTATE_DIALOG") == null) {
            AlertDialogFragment.newInstance(
                title,
                getString(msg),
                if (actionMsg == 0) null else getString(actionMsg),
                getString(quitMsg),
                if (cancelRequestStrId == 0) null else getString(cancelRequestStrId),
                false
            ).apply {
                setTargetFragment(this@HomeFragment, requestCode)
                show(this@HomeFragment.parentFragmentManager, "TAG_CALL_ALLSTATE_DIALOG")
            }
        }
    }

    /**
     * Attaches both update-service listeners with the configured polling period; detachAll in
     * onPause removes them.
     */
    private fun subscribeToUpdateService() {
        getApp()?.updateServiceManager?.attachVehicleListener(activity as Activity,
                resources.getInteger(R.integer.update_service_polling_period_ms), true)
        getApp()?.updateServiceManager?.attachMojioListener(activity as Activity,
                resources.getInteger(R.integer.update_service_polling_period_ms), true)
    }

    private fun unsubscribeFromUpdateService() {
        getApp()?.updateServiceManager?.detachAll(activity as Activity)
    }

    /**
     * Reacts to GPS on/off broadcasts. Turning GPS off also clears the map's user location, so a
     * tap on the focus button no longer zooms to the user.
     */
    private val gpsLocationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let {
                if (Regex(INTENT_ACTION_GPS_ENABLED).matches(it)) {
                    val enabled = intent.getBooleanExtra("enabled", false)
                    if (enabled) {
                        homeViewPresenter.setUserFocusButtonVisibility(true)
                    } else {
                        homeViewPresenter.setUserFocusButtonVisibility(false)
                        mapPresenter.userLocation = null
                    }
                }
            }
        }
    }

    /**
     * Runs once after the next layout pass and then unregisters itself. The weak reference lets
     * the fragment be collected if it goes away before that layout happens.
     */
    private class SlideUpPanelViewLayoutListener internal constructor(homeFragment: HomeFragment, slidingUpPanelLayout: SlidingUpPanelLayout) : ViewTreeObserver.OnGlobalLayoutListener {

        private val parentRef: WeakReference<HomeFragment> = WeakReference(homeFragment)
        private val slidingUpPanelLayout: SlidingUpPanelLayout = slidingUpPanelLayout

        override fun onGlobalLayout() {
            if (parentRef.get() != null) {
                val observer = slidingUpPanelLayout.viewTreeObserver
                observer.removeOnGlobalLayoutListener(this)

                // remove first so the listener is not registered twice.
                slidingUpPanelLayout.removePanelSlideListener(parentRef.get())
                slidingUpPanelLayout.addPanelSlideListener(parentRef.get())
            }
        }
    }

    companion object {

        val TAG: String = HomeFragment::class.java.simpleName

        private const val LOADER_ID_ASSET_DEVICE_MAP = 2
        private const val LOADER_ID_TRIP_POLYLINE = 3
        private const val LOADER_ID_CURRENT_TRIP = 8

        /**
         * onActivityResult branches on the activity and dialog result codes, so they must stay
         * distinct. The API codes are only used by syncData.
         */
        private const val REQUEST_CODE_PERMISSIONS = 0
        private const val REQUEST_CODE_ASSET_SELECTION = 11
        private const val REQUEST_CODE_EXPERIENCE_DELAY = 12
        private const val REQUEST_CODE_REQUEST_TIMEOUT = 15
        private const val REQUEST_CODE_CANCEL_REQUEST = 13
        private const val REQUEST_CODE_CALL_ALLSTATE = 14
        private const val REQUEST_CODE_ALLSTATE_REQUEST_CANCELLED = 16
        private const val REQUEST_CODE_API_GET_VEHICLE_GEOFENCES = 1
        private const val REQUEST_CODE_API_GET_VEHICLE_SOUNDS = 5
        private const val REQUEST_CODE_API_GET_VEHICLE_ACTIVITIES = 6

        private const val ARG_SELECTED_ASSET_LAT = "ARG_SELECTED_ASSET_LAT"
        private const val ARG_SELECTED_ASSET_LNG = "ARG_SELECTED_ASSET_LNG"

        private const val INTENT_ACTION_GPS_ENABLED = "android.location.GPS_ENABLED_CHANGE"
        private const val REQUEST_CODE_LOCATION_RESOLVE = 17

        const val FABS_ANIMATION_TIME = 100L

        const val STATUS_BAR_HEIGHT = 24

        /**
         * Arguments are always set, so requireArguments in onCreateView succeeds.
         */
        fun newInstance(): HomeFragment = HomeFragment().apply { arguments = Bundle() }

        /**
         * The coordinates become the initial map camera position in onCreateView.
         */
        fun newInstance(lat: Double, lng: Double): HomeFragment {
            val fragment = HomeFragment()
            val lastLatLngBundle = Bundle().apply {
                putDouble(ARG_SELECTED_ASSET_LAT, lat)
                putDouble(ARG_SELECTED_ASSET_LNG, lng)
            }
            fragment.arguments = lastLatLngBundle
            return fragment
        }
    }

    private val picasso: Picasso by inject()

    /**
     * Last display details for each asset id, which updateImagesInMap compares to decide which
     * marker images to reload.
     */
    private val assetDisplayDetailsMap = HashMap<String, DisplayDetails>()

    private val bottomNavLayoutHeight: Float by lazy { resources.getDimension(R.dimen.navigation_tabs_height) }
    /**
     * Computed once, on the first slide: the part of the screen height that root does not cover.
     * root must be laid out by then.
     */
    private val additionalScreenPadding: Int by lazy { resources.displayMetrics.heightPixels - root.height }
}


/**
 * Scales the button down to nothing over 100 ms without changing its visibility; showFab scales it
 * back.
 */
internal fun FloatingActionButton.hideFab() {
    animate()
        ?.scaleX(0F)
        ?.scaleY(0F)
        ?.setDuration(100L)
        ?.start()
}

internal fun FloatingActionButton.showFab() {
    animate()
        ?.scaleX(1F)
        ?.scaleY(1F)
        ?.setDuration(100L)
        ?.start()
}
