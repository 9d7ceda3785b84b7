/*
 * Searches for parking spots around a map location and time window, shows them as map markers, and
 * shows the selected spot in a bottom sheet. A search can start in three ways: the map presenter
 * reports a new centre, the location picker returns a result, or the user confirms a date range.
 * Each of these stores `searchLocation` and `searchZoom` and then calls `refresh()`, which
 * enqueues a parking API call; the success and error callbacks then update the map. By default the
 * time window starts at the current local time plus a resource shift, and a minute-tick receiver
 * keeps it current until the user picks a range. After that, `dateTimeChanged` stays true and is
 * saved across recreation. An asset loader picks the vehicle that sets the screen title and is
 * passed to the map presenter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.map

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetParkingPopsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.DateTimeRangePickerHelper
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.parking.shared.ParkingMapTimeCardPresenter
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.ui.shared.addressPicker.LocationPickerDialogFragment
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ProgressBarUtils

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * The fragment implements the presenter, loader, date-picker and API listener interfaces itself,
 * so all of those callbacks arrive here and share the fields below. Most of those fields are
 * lateinit and are set in `onCreateView`, so no callback may run before the view exists.
 */
class ParkingMapFragment : ParkingFragment(),
    SharedPreferences.OnSharedPreferenceChangeListener,
    ParkingMapPresenter.MapCallback,
    ParkingMapBottomSheetPresenter.OnSelectionListener,
    View.OnClickListener,
    AssetDeviceMapLoaderCallbacks.Listener,
    DateTimeRangePickerHelper.OnDateTimeRangeSelectedListener, GetParkingPopsCallback.Listener {

    /**
     * Holds the request that is currently in flight. `refresh()` cancels it before starting a new
     * one, so older results do not replace newer ones.
     */
    private var parkingLocationsCall: Call<DataResponse<ParkingPop>>? = null
    private lateinit var mapPresenter: ParkingMapPresenter
    private lateinit var bottomSheetPresenter: ParkingMapBottomSheetPresenter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private lateinit var searchAreaButton: Button
    private lateinit var progressBar: ProgressBar
    /**
     * The last map centre accepted by `onNewMapCenterPoint` or returned by the location picker.
     * `refresh()` does nothing while this is null.
     */
    private var searchLocation: LatLng? = null
    /**
     * The zoom level recorded with `searchLocation`. A search request is made only when this is at
     * least `MIN_ZOOM_LEVEL`.
     */
    private var searchZoom = 0f
    private lateinit var root: View
    /**
     * Limits the "zoom too large" snackbar to one showing between refreshes. `refresh()` resets it
     * to false.
     */
    private var hasShownZoomLevelWarning: Boolean = false
    private var selectedAsset: Asset? = null

    private lateinit var datePickerHelper: DateTimeRangePickerHelper
    /**
     * Added directly to millisecond timestamps to get the default start time, so the resource
     * value is in milliseconds.
     */
    private var parkingTimeShift: Int = 0
    private var durationInMillis: Long = 0
    private var startTimestampInMillis: Long = 0
    /**
     * Becomes true once the user picks a range. From then on, tick updates are ignored and the
     * tick receiver is not registered again. The value is restored from saved state in
     * `onActivityCreated`.
     */
    private var dateTimeChanged: Boolean = false
    private lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Tracks whether `broadcastReceiver` is currently registered. Unregistering a receiver that is
     * not registered throws, so every unregister checks this flag first.
     */
    private var dateTimeReceiverRegistered: Boolean = false

    private lateinit var timeCardPresenter: ParkingMapTimeCardPresenter

    /**
     * Registered in `onResume` and unregistered in `onPause`. When the GPS-enabled action arrives,
     * it calls `mapPresenter.onResume()` again.
     */
    private val gpsLocationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let { action ->
                if (action.matches(INTENT_ACTION_GPS_ENABLED.toRegex())) {
                    mapPresenter.onResume()
                }
            }
        }
    }

    override fun getStartTitleProvider(): DateTimeRangePickerHelper.StartDialogTitleProvider {
        return datePickerHelper.defaultStartDialogTitles
    }

    override fun getEndTitleProvider(): DateTimeRangePickerHelper.EndDialogTitleProvider {
        return datePickerHelper.defaultEndDialogTitles
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on each `ACTION_TIME_TICK` (once a minute). It rolls the default window forward to
        // now plus `parkingTimeShift` and updates the card and the marker time titles, but it does
        // not call `refresh()`, so no new request is made. For example, at 10:00 with a 900000 ms
        // shift, the start becomes 10:15.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (TextUtils.equals(intent.action, Intent.ACTION_TIME_TICK)) {
                    if (dateTimeChanged)
                        return

                    startTimestampInMillis = LocalTimeUtils.getCurrentLocalTime(this@ParkingMapFragment.context!!)
                    startTimestampInMillis += parkingTimeShift
                    updateDateTimeCard()

                    val timeTitle = TimeUtils.convertMillisToTimestamp(startTimestampInMillis)
                    val timeDescription =
                        TimeUtils.convertMillisToTimestamp(startTimestampInMillis + durationInMillis)
                    mapPresenter.updateTimeParkingSpots(timeTitle, timeDescription)
                }
            }
        }

        // Without this call, `onCreateOptionsMenu` is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_parking_map, container, false)

        val googleMapFragmentContainer = root.findViewById<FrameLayout>(R.id.fragment_container_map)

        val bottomSheet = root.findViewById<View>(R.id.bottom_sheet)
        bottomSheetPresenter = ParkingMapBottomSheetPresenter(bottomSheet)
        bottomSheetPresenter.setListener(this)

        root.findViewById<FloatingActionButton>(R.id.btn_fab_my_location).run {
            setOnClickListener(this@ParkingMapFragment)
        }

        // The sheet starts hidden. It expands only when a parking spot is selected.
        BottomSheetBehavior.from(bottomSheet).apply {
            bottomSheetBehavior = this
            this.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // The camera starts at the last user position from the Koin-provided helper and follows
        // the user. Every camera move except the first is animated.
        val mapConfiguration = MapConfiguration.Builder()
            .initialCamera(
                get<GoogleApiClientHelper>().lastUserLatLng
            )
            .cameraMode(MapConfiguration.AutoCameraMode.USER)
            .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
            .build()

        mapPresenter = ParkingMapPresenter(
            childFragmentManager,
            googleMapFragmentContainer,
            mapConfiguration
        )
        // The presenter's map lives inside this view, so the fragment's lifecycle callbacks are
        // forwarded to it from here on.
        mapPresenter.onCreate()
        mapPresenter.setCallback(this)

        progressBar = root.findViewById<ProgressBar>(R.id.img_spinner).apply {
            ProgressBarUtils.applyTint(
                this,
                this@ParkingMapFragment.context!!.resolveColorAttr(R.attr.primaryBackgroundColor)
            )
        }
        // Must come after `mapPresenter` is assigned, because it also calls
        // `mapPresenter.enableMapMoving`. The spinner starts hidden and map moving starts enabled.
        setProgressVisibilityAndMapMoving(false)

        root.findViewById<View>(R.id.container_time_picker).run {
            setOnClickListener(this@ParkingMapFragment)
        }

        // Picker dialogs are shown through the parent fragment manager. Their results come back
        // through `onActivityResult` and `onDateTimeRangeSelected`.
        datePickerHelper = DateTimeRangePickerHelper(fragmentManager!!, this)
        datePickerHelper.listener = this

        // Default start shift and duration, both in milliseconds. The duration is widened to Long
        // so it can be added to timestamps.
        parkingTimeShift =
            context!!.resources.getInteger(R.integer.parking_default_start_time_shift)
        durationInMillis = context!!.resources.getInteger(R.integer.parking_default_duration).toLong()

        timeCardPresenter =
                ParkingMapTimeCardPresenter(root.findViewById<View>(R.id.container_time_picker))

        // Hidden until the user pans the map (see `onNewMapCenterPoint`). Clicks are routed to
        // `onClick`.
        searchAreaButton = root.findViewById<Button>(R.id.btn_search_area).apply {
            visibility = View.GONE
            setOnClickListener(this@ParkingMapFragment)
        }

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        parkingActivity.setScreenTitle(getString(R.string.parking_title))
        // Restoring the flag stops a range the user picked from being overwritten by the next tick
        // after recreation.
        if (savedInstanceState != null) {
            dateTimeChanged = savedInstanceState.getBoolean(EXTRA_DATE_TIME_CHANGED, false)
        }

        // The loaded result arrives in `onAssetDeviceMapLoaded`, which then destroys the loader.
        val assetMapLoader = AssetDeviceMapLoaderCallbacks(context!!, this)
        loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, null, assetMapLoader)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_parking_map, menu)

        // Both action views forward their clicks to `onClick`, which dispatches on the clicked
        // view's id.
        menu.findItem(R.id.menu_search).actionView
            .setOnClickListener(this)

        menu.findItem(R.id.menu_history).actionView
            .setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()

        // Registered only when a context is present. It is paired with the unregister in
        // `onPause`.
        context?.let {
            val gpsFilter = IntentFilter(INTENT_ACTION_GPS_ENABLED)
            gpsFilter.addCategory(Intent.CATEGORY_DEFAULT)

            it.registerReceiver(gpsLocationReceiver, gpsFilter)
        }

        // Paired with the unregister in `onPause`. Only a change to the selected-asset key has any
        // effect.
        Preference.getPrefs(context)!!.registerOnSharedPreferenceChangeListener(this)

        // If a location picker dialog already exists, for example after recreation, this sets its
        // target back to this fragment so its result still reaches `onActivityResult` under
        // `REQUEST_CODE_LOCATION`.
        fragmentManager!!.findFragmentByTag(LocationPickerDialogFragment.TAG)?.let {
            it.setTargetFragment(this@ParkingMapFragment, REQUEST_CODE_LOCATION)
        }

        datePickerHelper.onResume(this)

        // Two guards apply here. `dateTimeChanged` keeps a range the user picked, and
        // `dateTimeReceiverRegistered` prevents a second registration. When neither is set, the
        // default window is recomputed, the card and the marker titles are updated, and the
        // minute-tick receiver starts.
        if (!dateTimeChanged && !dateTimeReceiverRegistered) {
            startTimestampInMillis = LocalTimeUtils.getCurrentLocalTime(context!!)
            startTimestampInMillis += parkingTimeShift
            updateDateTimeCard()
            val timeTitle = TimeUtils.convertMillisToTimestamp((startTimestampInMillis))
            val durationTitle =
                TimeUtils.convertMillisToTimestamp((startTimestampInMillis + durationInMillis))

            mapPresenter.updateTimeParkingSpots(timeTitle, durationTitle)

            dateTimeReceiverRegistered = true
            context!!.registerReceiver(broadcastReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        }
    }

    /**
     * Saves the date flag together with the map presenter's own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_DATE_TIME_CHANGED, dateTimeChanged)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onPause() {
        super.onPause()

        // Balances the registration made in `onResume` when a context was present.
        context?.unregisterReceiver(gpsLocationReceiver)

        mapPresenter.onPause()
        Preference.getPrefs(context)!!.unregisterOnSharedPreferenceChangeListener(this)

        // Clearing the flag here lets the next `onResume` register the receiver again and
        // recompute the default window.
        if (dateTimeReceiverRegistered) {
            dateTimeReceiverRegistered = false
            context!!.unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_fab_my_location -> mapPresenter.zoomToUser()

            R.id.btn_search -> {
                trackEvent(Event.PARKING_RESERVATIONS_SEARCH_TAPPED)

                // Opens a new picker only if no picker with that tag is resumed.
                // `getMapCenter()!!` throws if the map has no centre yet.
                if (fragmentManager!!.findFragmentByTag(LocationPickerDialogFragment.TAG)?.isResumed != true) {
                    val dialog = LocationPickerDialogFragment.newInstance(
                        mapPresenter.userLocation,
                        vehicleLocation = mapPresenter.vehicleLocation,
                        centerLocation = mapPresenter.getMapCenter()!!,
                        vehicleId = selectedAsset?.vehicle?.vehicle?.id
                    )

                    dialog.setTargetFragment(this@ParkingMapFragment, REQUEST_CODE_LOCATION)
                    dialog.show(fragmentManager!!, LocationPickerDialogFragment.TAG)
                }
            }

            R.id.btn_history -> parkingActivity.onReservationHistory()

            R.id.btn_search_area -> {
                // Searches the stored centre again. The button is only shown after a centre has
                // been stored, so `searchLocation` is set by then.
                mapPresenter.setCenter(searchLocation!!)
                refresh()
            }

            R.id.container_time_picker -> {
                datePickerHelper.requestDateTimeRange(startTimestampInMillis, durationInMillis)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only a confirmed pick is used. The chosen point becomes the search centre, the map
            // moves to it, and a search runs.
            REQUEST_CODE_LOCATION -> if (resultCode == Activity.RESULT_OK) {
                LocationPickerDialogFragment.getLocationFromResultBundle(data)?.run {
                    searchLocation = this
                    mapPresenter.setCenter(this)
                    refresh()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }

        // Every result, including location results, is also passed to the date picker helper.
        datePickerHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the selected-asset key reloads anything. `restartLoader` is needed because
     * `onAssetDeviceMapLoaded` destroys the loader after each load.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        Preference.fromKey(key)?.let { preference ->
            if (preference === Preference.SELECTED_ASSET) {
                val assetMapLoader = AssetDeviceMapLoaderCallbacks(context!!, this)
                loaderManager.restartLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, assetMapLoader)
            }
        }
    }

    /**
     * When the user starts panning, the stale search button and the bottom sheet are hidden until
     * the map settles.
     */
    override fun onStartedMovingMap() {
        displaySearchAreaButtonIfNotRefreshing(false)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Checks for the same location, then records the centre and zoom. On the first load it centres
     * the map and searches if the zoom allows it. Afterwards it warns once when zoomed out too far
     * and enables the search button only at an allowed zoom. It also reopens the sheet if a spot
     * is still selected, because `onStartedMovingMap` hid it.
     */
    override fun onNewMapCenterPoint(position: LatLng, zoomLevel: Float, isInitialLoad: Boolean) {
        // Do not process if this new map location is the same as the last one
        if (mapPresenter.isTheSameLocation(position, searchLocation)) {
            return
        }
        searchZoom = zoomLevel
        searchLocation = position

        if (isInitialLoad) {
            mapPresenter.setCenter(searchLocation!!)

            if (searchZoom >= MIN_ZOOM_LEVEL) {
                refresh()
            }
        } else {
            // For example, a zoom of 10.5 fails the `MIN_ZOOM_LEVEL` check of 11. The button is
            // then shown but disabled, and the snackbar appears once.
            val zoomIsOkay = zoomLevel >= MIN_ZOOM_LEVEL
            if (!zoomIsOkay && !hasShownZoomLevelWarning) {
                hasShownZoomLevelWarning = true
                ThemedSnackbar.DEFAULT
                    .make(
                        root,
                        R.string.parking_search_this_area_zoom_too_large,
                        Snackbar.LENGTH_SHORT
                    )
                    .show()
            }

            searchAreaButton.isEnabled = zoomIsOkay
            displaySearchAreaButtonIfNotRefreshing(true)
            if (mapPresenter.selectedParkingId != null) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onParkingSpotSelected(parkingPop: ParkingPop) {
        bottomSheetPresenter.setParkingPop(parkingPop)
        // The sheet is inactive while the spinner shows, meaning a request is running.
        bottomSheetPresenter.setActive(!progressBar.isShown)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onMarkerSelectionCleared() {
        // Clears the stored selection so that later map moves do not reopen the sheet.
        mapPresenter.selectedParkingId = null
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onSummaryBodySelected(parkingPop: ParkingPop) {
        // Opens the details screen and deselects the marker.
        parkingActivity.onParkingDetails(parkingPop)
        mapPresenter.deselectMarker()
    }

    /* DateTimeRangePickerHelper.OnDateTimeRangeSelectedListener */
    override fun onDateTimeRangeSelected(startTimestampInMillis: Long, durationInMillis: Long) {
        // Stores the user's range and sets `dateTimeChanged` so ticks no longer move it. It stops
        // the tick receiver if it is registered, updates the card, and searches again with the new
        // window.
        this.startTimestampInMillis = startTimestampInMillis
        this.durationInMillis = durationInMillis
        dateTimeChanged = true
        if (dateTimeReceiverRegistered) {
            dateTimeReceiverRegistered = false
            activity!!.unregisterReceiver(broadcastReceiver)
        }

        updateDateTimeCard()

        refresh()
    }

    override fun onStartDateCancelled() {
        // nothing to do here
    }

    /**
     * Returns early with no centre. Otherwise it clears the selection and markers, shows the
     * spinner (which also locks map panning), hides the search button and resets the zoom warning.
     * It does all this before it decides whether to make a request.
     */
    private fun refresh() {
        if (searchLocation == null) return
        mapPresenter.deselectMarker()
        mapPresenter.setParkingLocations(emptyList())
        setProgressVisibilityAndMapMoving(true)
        displaySearchAreaButtonIfNotRefreshing(false)
        hasShownZoomLevelWarning = false

        // When zoomed out below MIN_ZOOM_LEVEL, the map is cleared, no request is made and the
        // spinner is hidden again.
        if (searchZoom >= MIN_ZOOM_LEVEL) {
            // Drops the previous request so only the latest search can fill the map.
            parkingLocationsCall?.cancel()

            // The search radius is derived from the current zoom and the default radius resource.
            val radiusInMeters = MapUtils.getSearchRadiusInMetersByZoomLevel(
                searchZoom,
                context!!.resources.getInteger(R.integer.parking_default_search_radius).toFloat()
            )

            // The API takes the radius as a whole number of kilometres, so the metre value is
            // divided by 1000 and rounded.
            val radiusInKM = Math.round(radiusInMeters / 1000).toInt()

            val api = getApp()?.get<MojioClient>()?.parkingApi

            // The start time goes through `ParkingUtils.getSafeStartTime`. The end time is the
            // unadjusted start plus the duration.
            parkingLocationsCall = api?.getParkingPops(
                searchLocation!!.latitude,
                searchLocation!!.longitude,
                radiusInKM,
                TimeUtils.convertMillisToTimestamp(
                    ParkingUtils.getSafeStartTime(
                        context!!,
                        startTimestampInMillis
                    )
                ),
                TimeUtils.convertMillisToTimestamp((startTimestampInMillis + durationInMillis)),
                context!!.resources.getInteger(R.integer.parking_default_max_availability_results)
            )

            // The result arrives in `onApiGetParkingPopsSuccess` or `onApiGetParkingPopsError`.
            parkingLocationsCall!!.enqueue(
                GetParkingPopsCallback(
                    this,
                    REQUEST_API_GET_PARKING_SPOTS,
                    false
                )
            )
        } else {
            setProgressVisibilityAndMapMoving(false)
        }
    }

    /* AssetDeviceMapLoaderCallbacks.Listener */

    /**
     * Called when the Asset-to-Mojio-Device relationships have loaded.
     *
     * @param assetDeviceMap the loaded map, or `null`
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // Prefers the asset stored in preferences and falls back to `findNextBestAssetToSelect`.
        // The loader is destroyed so it loads again only when the preference changes.
        selectedAsset =
                assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(context!!))
                    ?: findNextBestAssetToSelect(assetDeviceMap?.getAssets())
        loaderManager.destroyLoader(LOADER_ID_ASSET_DEVICE_MAP)

        parkingActivity.setTitle(
            VehicleUtils.normalizeVehicleName(
                context!!,
                selectedAsset?.vehicle?.vehicle
            )
        )

        mapPresenter.setAsset(selectedAsset)
    }

    /**
     * Among vehicle assets whose location is GPS-locked, this picks the one with the latest
     * contact time; a null contact time counts as 0. It returns null when the list is null or no
     * asset qualifies. Because the comparison is a strict `<`, an asset with contact time 0 is
     * never chosen and ties keep the earlier asset. For example, A (100, locked), B (200,
     * unlocked) and C (150, locked) gives C.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset>?): Asset? {
        if ( assets == null ) {
            return null
        }

        var bestSelectedAsset: Asset? = null

        assets.filter {
            it.isVehicle
        }.forEach {
            val thisAssetIsMoreRecent :Boolean = (bestSelectedAsset?.lastContactTimeAsLong ?: 0L) <
                    (it.lastContactTimeAsLong ?: 0L)
            val hasSafeLocation = it.location != null && LocationUtils.isGPSLocked(it.location!!)

            if (thisAssetIsMoreRecent && hasSafeLocation) {
                bestSelectedAsset = it
            }
        }

        return bestSelectedAsset
    }

    /* GetParkingPopsCallback.Listener */
    override fun onApiGetParkingPopsSuccess(parkingSpots: List<ParkingPop>?) {
        // Hides the spinner and clears the user-moved flag before drawing the results. A null or
        // empty list shows a "zero results" snackbar and is still passed on, which clears the
        // markers.
        setProgressVisibilityAndMapMoving(false)
        mapPresenter.setHasUserMovedMap(false)

        if (parkingSpots.isNullOrEmpty()) {
            ThemedSnackbar.DEFAULT
                .make(root, R.string.parking_search_zero_results, Snackbar.LENGTH_LONG)
                .show()
        }

        mapPresenter.setParkingLocations(parkingSpots)
    }

    override fun onApiGetParkingPopsError(
        call: Call<DataResponse<ParkingPop>>,
        response: Response<DataResponse<ParkingPop>>?
    ) {
        // The spinner must be hidden first, because the search button is only shown when the
        // spinner is GONE. Showing the button lets the user retry the search.
        setProgressVisibilityAndMapMoving(false)
        displaySearchAreaButtonIfNotRefreshing(true)

        dialogHelper?.run {
            showErrorMessageDialog(
                R.string.dialog_title_network_error,
                getString(R.string.error_network),
                true
            )
        }
    }

    /**
     * The button shows only when requested and no request is running, so it never appears next to
     * the spinner.
     */
    private fun displaySearchAreaButtonIfNotRefreshing(display: Boolean) {
        searchAreaButton.visibility =
            if (display && progressBar.visibility == View.GONE) View.VISIBLE else View.GONE
    }

    /**
     * Map panning is locked whenever the spinner is visible.
     */
    private fun setProgressVisibilityAndMapMoving(isVisible: Boolean) {
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        mapPresenter.enableMapMoving(!isVisible)
    }

    private fun updateDateTimeCard() {
        timeCardPresenter.setTime(startTimestampInMillis, durationInMillis)
    }

    /**
     * The request code, the API request id and the loader id all equal 0. They belong to separate
     * id spaces, so they do not clash. The zoom limit is 11.
     */
    companion object {
        private const val REQUEST_CODE_LOCATION = 0
        private const val REQUEST_API_GET_PARKING_SPOTS = 0
        private const val MIN_ZOOM_LEVEL = 11f
        private const val INTENT_ACTION_GPS_ENABLED = "android.location.GPS_ENABLED_CHANGE"
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        private const val EXTRA_DATE_TIME_CHANGED = "EXTRA_DATE_TIME_CHANGED"

        /**
         * Builds the fragment with an empty arguments bundle.
         */
        fun newInstance(): ParkingMapFragment {
            return ParkingMapFragment().apply {
                arguments = newArguments()
            }
        }

        fun newArguments(): Bundle {
            return Bundle()
        }
    }
}
