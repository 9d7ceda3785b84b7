/*
 * Shows nearby gas stations on a map for one vehicle, with a bottom sheet for the selected
 * station, a filter bar and buttons to recenter the map or search the visible area. The asset
 * loader supplies the vehicle and its location, which seed the search centre, while the map
 * presenter reports camera moves and readiness back through callbacks. Each fetch goes through
 * syncData, and its result returns in onGasStationsSuccess, which sorts the stations and pushes
 * them to both the map and the bottom sheet. The sort, product filter and search location live in
 * shared global selections; changing them triggers a new fetch, and they are saved to preferences
 * when the fragment detaches.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsFilterDialogFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsPresenterV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.GasStationsListPresenterV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.calcPriceSummaryV2
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ProgressBarUtils

import java.util.ArrayList
import java.util.HashMap

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class GasStationsMapFragmentV2 : BaseFragment(),
    GasStationsFragmentV2,
    GasStationsCallback.Listener,
    PicassoLoadTarget.Callback,
    AssetDeviceMapLoaderCallbacks.Listener,
    GasStationsMapPresenterV2.MapCallback,
    GasStationsMapBottomSheetPresenterV2.OnSelectionListener,
    MenuItem.OnMenuItemClickListener,
    View.OnClickListener,
    GasStationsListPresenterV2.OnShowDialogClickListener,
    GasStationsPresenterV2.OnRadioButtonChangedListener {
    /**
     * Returns the fragment's current context, which is null while the fragment is not attached.
     */
    override fun context(): Context? {
        return context
    }

    /**
     * Created in onCreateView from the inflated view and refreshed with the global location and
     * filter after each successful fetch and each filter change.
     */
    lateinit var filterPresenter: GasStationsFilterPresenterV2

    /**
     * Owns the map: the search and centre positions, the markers and the camera. Its lifecycle
     * methods are forwarded from this fragment's own lifecycle callbacks.
     */
    lateinit var mapPresenter: GasStationsMapPresenterV2
    private lateinit var bottomSheetPresenter: GasStationsMapBottomSheetPresenterV2
    /**
     * Starts hidden; onGasStationMarkerSelected expands it and onHideBottomView hides it again,
     * together with its coordinator layout.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private var menu: Menu? = null
    private var rootActivity: GasStationsActivityV2? = null
    /**
     * Starts as the SEARCH_LATLNG argument. Once assets load it is replaced by the vehicle's
     * location, or by the last user location when the vehicle has none. It feeds the VEHICLE
     * branch of getCenterLocationOption.
     */
    private var vehicleLatLng: LatLng? = null
    private var vehicle: Vehicle? = null
    private var selectedAsset: Asset? = null
    private var vehicleId: String? = null
    private lateinit var btnReCenter: Button
    private lateinit var searchHereBtn: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var bottomCoordinatorLayout: CoordinatorLayout

    /**
     * Null until the first nearby search. Because the instance is retained, the value survives
     * configuration changes.
     */
    private var searchRadius: Double? = null
    /**
     * One-shot flag set by "search here" and by a filter change. onGasStationsSuccess passes it to
     * the map presenter and then resets it to false.
     */
    private var keepMapOnSearchPosition: Boolean = false

    //Courtesy bubble images prep
    private val imageTargetMap = HashMap<String, PicassoLoadBubbleIconsTarget<GasStationsMapFragmentV2>>()
    /**
     * Last display details applied per asset id. updateImagesInMap compares against it so that
     * only changed assets have their marker images reloaded.
     */
    private val assetDisplayDetailsMap = HashMap<String, DisplayDetails>()
    private var dialog: GasStationsFilterDialogFragmentV2? = null
    /**
     * Resolved lazily from the app's Koin container; it stays null when getApp() returns null, and
     * image loading is then skipped.
     */
    private val picasso by lazy { getApp()?.get<Picasso>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Keeps this instance across configuration changes, so fields such as searchRadius and the
        // caches above survive a rotation.
        retainInstance = true
        vehicleId = arguments?.getString(VEHICLE_ID)
        vehicleLatLng = arguments?.getParcelable(SEARCH_LATLNG)
        // The host must be a GasStationsActivityV2; any other host makes this cast throw.
        rootActivity = activity as GasStationsActivityV2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gas_stations_map_v2, container, false)
        btnReCenter = view.findViewById(R.id.btn_re_center)
        btnReCenter.setOnClickListener(this)
        searchHereBtn = view.findViewById(R.id.btn_search_here)
        searchHereBtn.setOnClickListener(this)
        progressBar = view.findViewById(R.id.img_spinner)
        ProgressBarUtils.applyTint(progressBar, requireContext().resolveColorAttr(R.attr.primaryBackgroundColor))
        val bottomSheet = view.findViewById<View>(R.id.bottom_sheet)
        bottomSheetPresenter = GasStationsMapBottomSheetPresenterV2(bottomSheet)
        bottomSheetPresenter.setListener(this)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet stays hidden until a station marker is selected.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomCoordinatorLayout = view.findViewById(R.id.coordinator)
        // The loader reports back through onAssetDeviceMapLoaded, which fills in the vehicle, its
        // location and the marker images.
        LoaderManager.getInstance(this).initLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                null,
                AssetDeviceMapLoaderCallbacks(requireContext(), this)
        )

        // The initial camera uses the last user position, while the search and centre positions
        // come from getCenterLocationOption. When USER is selected but no user location exists,
        // that call shows a toast and switches the global selection to VEHICLE.
        mapPresenter = GasStationsMapPresenterV2(
                childFragmentManager,
                view.findViewById(R.id.bottom_sheet_map),
                MapConfiguration.Builder()
                        .initialCamera(get<GoogleApiClientHelper>().lastUserLatLng)
                        .cameraMode(MapConfiguration.AutoCameraMode.USER)
                        .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST).build(),
                getDefaultSearchByLocationOption(),
                getCenterLocationOption()
        )
        // The selected id is set before onCreate, and the callback is attached only after
        // onCreate.
        mapPresenter.selectedAssetId = vehicleId
        mapPresenter.onCreate()
        mapPresenter.setCallback(this)
        mapPresenter.userLocation = lastKnownUserLocation()
        mapPresenter.setFilter(GasStationsFilter.selectedFilter)
        filterPresenter = GasStationsFilterPresenterV2(view, this)
        filterPresenter.updateLocation(GasStationLocation.selectedLocation)
        filterPresenter.updateFilter(GasStationsFilter.selectedFilter)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The map resumes only while the activity reports this fragment as the top one; otherwise
        // its onResume is skipped for this cycle.
        if (rootActivity?.isFragmentOnTop(this) == true)
            mapPresenter.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        rootActivity = activity as GasStationsActivityV2
    }

    override fun onDetach() {
        super.onDetach()
        // Saves the current sort, filter and location selections before the activity reference is
        // dropped.
        storeFilter()
        rootActivity = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_gas_stations_list_v2, menu)
        val mapItem = menu.findItem(R.id.action_map)
        mapItem.setOnMenuItemClickListener(this)
        // The list icon is shown on this menu item, since a click switches the activity to the
        // list view.
        mapItem.icon = context?.getDrawable(R.drawable.ic_gas_stations_list_v2)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's home arrow is routed to onBackPressed and the event is consumed.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.action_map -> {
                // Switches the activity to the list view. The method returns true whatever item
                // was clicked.
                rootActivity?.onShowListClicked()
            }
        }
        return true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_re_center -> mapPresenter.recenter()
            // The order matters here: close the sheet, mark the result to keep the current camera,
            // clear the presenter's marker lock, hide the button, tell the presenter, and only
            // then fetch.
            R.id.btn_search_here -> {
                onHideBottomView()
                keepMapOnSearchPosition = true
                mapPresenter.lockPuttingMarkersOnMap.set(false)
                setSearchHereVisibility(false)
                mapPresenter.onSearchHerePressed()
                syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
            }
        }
    }

    /**
     * Only REQUEST_CODE_GAS_STATIONS_NEARBY triggers work. The spinner stays visible until the
     * success or error callback hides it.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_GAS_STATIONS_NEARBY -> {
                progressBar.visibility = View.VISIBLE
                // Stations are searched around centerSearch, while centerLocation is sent as the
                // user position that distances are measured from.
                val searchLocation = mapPresenter.centerSearch
                val centerLocation = mapPresenter.centerLocation
                // the first search uses the default radius, later ones the visible map radius
                searchRadius = if (searchRadius == null) {
                    MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(requireContext())
                } else {
                    mapPresenter.mapRadiusInKM
                }
                // When the API is unavailable, the safe calls skip the request and the spinner
                // stays visible.
                val retrofit = get<MojioClient>().gasStationsApi
                retrofit?.getStationsByLocation(
                        latitude = searchLocation.latitude,
                        longitude = searchLocation.longitude,
                        userLatitude = centerLocation.latitude,
                        userLongitude = centerLocation.longitude,
                        radius = searchRadius
                                ?: MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(requireContext()),
                        sortByProduct = GasStationsFilter.selectedFilter.ordinal
                )?.enqueue(
                        GasStationsCallback(
                                this,
                                0
                        )
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map presenter save its own state into the same bundle.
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
        mapPresenter.onPause()
        // Detaches this fragment as target of any open filter dialog found by its tag.
        val fragment = parentFragmentManager.findFragmentByTag(TAG_GAS_STATIONS_FILTER_DIALOG)
        if (fragment != null) {
            fragment.setTargetFragment(null, REQUEST_CODE_FILTER)
        }
    }

    /**
     * The presenter decides which buttons apply; this fragment only toggles their visibility, here
     * and when movement ends.
     */
    override fun onStartedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean) {
        setRecenterVisibility(enableRecenterBtn)
        setSearchHereVisibility(enableSearchHereBtn)
    }

    override fun onFinishedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean) {
        setRecenterVisibility(enableRecenterBtn)
        setSearchHereVisibility(enableSearchHereBtn)
    }

    /**
     * The coordinator must be made visible before the sheet is expanded, because onHideBottomView
     * leaves it GONE.
     */
    override fun onGasStationMarkerSelected(gasStation: GasStation) {
        bottomCoordinatorLayout.visibility = View.VISIBLE
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetPresenter.setGasStation(gasStation)
    }

    override fun onMarkerSelectionCleared() {
        // Clears the map's selected asset id, so a later asset map update does not reselect it.
        mapPresenter.selectedAssetId = null
    }

    /**
     * Both the coordinator's visibility and the sheet state are reset, so the next selection has
     * to restore both.
     */
    override fun onHideBottomView() {
        bottomCoordinatorLayout.visibility = View.GONE
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The first data fetch waits for this signal from the map presenter.
     */
    override fun onMapReadyToGetData() {
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // The asset must have an id; the bitmaps are keyed to it on the map.
        mapPresenter.loadBitmapsIntoMap(asset.id!!, bitmapMap)
    }

    override fun onGasStationSelected(gasStation: GasStation) {
        // Keeps the map's selected marker in step with the station chosen in the bottom sheet.
        mapPresenter.onGasStationSelectedByBottomSlider(gasStation)
    }

    override fun onGasStationClicked(gasStation: HistoryGasStation) {
        // A station without a price is opened with an empty price string.
        rootActivity?.openGasStationDetails(gasStation.gasStation, gasStation.price ?: "")
    }

    override fun onClose() {
        // When the dialog closes, the stations are fetched again with the current selections.
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
    }

    override fun notifyOnBackPressed() {
        makeToolbar()
    }

    /**
     * Called on each asset load. Every call refreshes the selection, the toolbar, the vehicle
     * location and the marker images, but the map receives the asset map only on the first load.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        progressBar.visibility = View.GONE
        // The asset stored in preferences wins; when it is missing, findNextBestAssetToSelect
        // picks one.
        selectedAsset = assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(requireContext()))
                ?: findNextBestAssetToSelect(assetDeviceMap?.getAssets())
        vehicle = assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle
        makeToolbar()
        val location = vehicle?.location
        if (location != null) {
            // Both coordinates must be non-null once a location is present.
            vehicleLatLng = LatLng(location.lat!!.toDouble(), location.lng!!.toDouble())
        } else {
            // Without a vehicle location this may still be null, and getCenterLocationOption then
            // falls back to (0.0, 0.0).
            vehicleLatLng = get<GoogleApiClientHelper>().lastUserLatLng
        }

        updateImagesInMap(assetDeviceMap?.getAssets())
        if (isFirstLoad) {
            mapPresenter.selectedAssetId = vehicleId
            mapPresenter.setAssetDeviceMap(assetDeviceMap, true)
        }
    }

    private fun makeToolbar() {
        // The title is the vehicle's display name, and the subtitle is the fixed gas stations
        // label.
        val title = VehicleUtils.normalizeVehicleName(requireContext(), vehicle)
        rootActivity?.setTitleAndSubtitle(title, getString(R.string.landing_gas_stations))
    }

    override fun onGasStationsSuccess(gasStations: List<GasStation>) {
        progressBar.visibility = View.GONE

        filterPresenter.updateLocation(GasStationLocation.selectedLocation)
        filterPresenter.updateFilter(GasStationsFilter.selectedFilter)

        // The chosen sort first orders stations by distance or by the price of the filtered
        // product.
        val tmpStationList = when (GasStationsSort.selectedSort) {
            GasStationsSort.NEARBY -> {
                gasStations.sortedBy { it.distanceToStation }
            }
            GasStationsSort.PRICE -> {
                when (GasStationsFilter.selectedFilter) {
                    GasStationsFilter.Unleaded -> gasStations.sortedBy { it.unleadedPrice }
                    GasStationsFilter.Midgrade -> gasStations.sortedBy { it.midGradePrice }
                    GasStationsFilter.Premium -> gasStations.sortedBy { it.premiumPrice }
                    GasStationsFilter.Diesel -> gasStations.sortedBy { it.dieselPrice }
                }
            }
        }
        // sortedBy is stable, so this final ordering is by distance, and stations at equal
        // distance keep the price order from above. For example, two stations at 1.2 km priced
        // 1.50 and 1.40 end up with the 1.40 one first under PRICE sort.
        val finalList = tmpStationList.sortedBy { it.distanceToStation }
        mapPresenter.setFilter(GasStationsFilter.selectedFilter)
        // Old markers and sheet entries are cleared before the new list is set, so stations from
        // an earlier search do not linger.
        mapPresenter.clearGasStations()
        bottomSheetPresenter.clearGasStations()
        // The summary is computed from the list as received, before sorting; the order does not
        // change the stations it covers.
        val priceSummaryV2 = gasStations.calcPriceSummaryV2()
        mapPresenter.setGasStations(finalList, keepMapOnSearchPosition, priceSummaryV2)
        // Consumes the one-shot flag, so later fetches let the presenter move the camera again.
        if (keepMapOnSearchPosition) {
            keepMapOnSearchPosition = false
        }
        bottomSheetPresenter.setGasStations(finalList, GasStationsFilter.selectedFilter, priceSummaryV2)
    }

    override fun onGasStationsError(call: Call<List<List<GasStation>>>?, response: Response<List<List<GasStation>>>?) {
        progressBar.visibility = View.GONE
        // Hides the spinner and shows the same network error dialog whatever the call or response
        // holds.
        dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error, getString(R.string.error_network), true)
    }

    override fun onShowDialog(type: Int) {
        // A dialog is shown only while the fragment is resumed; the FragmentManager rejects show
        // transactions once the state has been saved.
        if (isResumed) {
            val fragmentManager = parentFragmentManager
            dialog = GasStationsFilterDialogFragmentV2.newInstance(type).also {
                it.setOnRadioButtonChangedListener(this@GasStationsMapFragmentV2)
                it.show(fragmentManager, TAG_GAS_STATIONS_FILTER_DIALOG)
            }
        }
    }

    /**
     * Applies the new option, clears the stale markers, fetches again, and then detaches from the
     * dialog before dismissing it, allowing state loss.
     */
    override fun notifyFilterOptionChanged(type: Int) {
        updateProperty(type)
        invalidateGasStationMarkers()
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
        dialog?.setOnRadioButtonChangedListener(null)
        dialog?.dismissAllowingStateLoss()
    }

    private fun setCenterLocation() {
        // The centre is recomputed from the current global location selection, which may be
        // switched to VEHICLE as a side effect.
        mapPresenter.centerLocation = getCenterLocationOption()
    }

    /**
     * The default search position is always the same point as the centre option.
     */
    private fun getDefaultSearchByLocationOption(): LatLng =
            getCenterLocationOption()

    /**
     * Copies the last user position into a new LatLng, or returns null when no position is known.
     */
    private fun lastKnownUserLocation(): LatLng? {
        return get<GoogleApiClientHelper>().lastUserLatLng
                ?.let { LatLng(it.latitude, it.longitude) }
    }

    /**
     * Computes the centre from the global location selection. Both branches fall back to (0.0,
     * 0.0) when no vehicle position is known.
     */
    private fun getCenterLocationOption(): LatLng {
        return when (GasStationLocation.selectedLocation) {
            GasStationLocation.VEHICLE -> vehicleLatLng?.let { LatLng(it.latitude, it.longitude) }
                    ?: LatLng(0.0, 0.0)
            GasStationLocation.USER -> {
                val lastUserLatLng = get<GoogleApiClientHelper>().lastUserLatLng
                if (lastUserLatLng == null) {
                    // no user location: fall back to the vehicle
                    Toast.makeText(context, getString(R.string.no_user_location), Toast.LENGTH_LONG).show()
                    // Writes to the shared selection, so the switch to VEHICLE persists for later
                    // calls and is saved by storeFilter.
                    GasStationLocation.selectedLocation = GasStationLocation.VEHICLE
                    vehicleLatLng?.let { LatLng(it.latitude, it.longitude) } ?: LatLng(0.0, 0.0)
                }
                else lastUserLatLng
            }
        }
    }

    /**
     * Each selection is stored as the ordinal of its enum under its own key, with three separate
     * asynchronous applies. Nothing is saved when no preferences are returned.
     */
    private fun storeFilter() {
        val sharedPreferences = Preference.getPrefs(context)
        sharedPreferences?.edit()?.putInt("GAS_STATION_SORT_PREF", GasStationsSort.selectedSort.ordinal)?.apply()
        sharedPreferences?.edit()?.putInt("GAS_STATION_FILTER_PREF", GasStationsFilter.selectedFilter.ordinal)?.apply()
        sharedPreferences?.edit()?.putInt("GAS_STATION_LOCATION_PREF", GasStationLocation.selectedLocation.ordinal)?.apply()
    }

    /**
     * Among vehicle assets only, this returns the one with the latest last-contact time whose
     * location is present and GPS-locked. A null contact time counts as 0 and the comparison is
     * strict, so such assets are never picked, and on equal times the earlier one is kept.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset>?): Asset? {
        var nextAssetForSelection: Asset? = null
        if (assets == null) return null
        for (asset in assets.filter { it.isVehicle }) {
            // For example, with times 500 (locked), 800 (unlocked) and 700 (locked), the result is
            // the 700 asset: 800 fails the GPS check, and 700 beats 500.
            val nextLastContactTime = if (nextAssetForSelection?.lastContactTimeAsLong == null) {
                0L
            } else {
                nextAssetForSelection.lastContactTimeAsLong!!
            }

            val currentLastContactTime = if (asset.lastContactTimeAsLong == null) {
                0L
            } else {
                asset.lastContactTimeAsLong!!
            }

            if (currentLastContactTime > nextLastContactTime &&
                    asset.location != null &&
                    LocationUtils.isGPSLocked(asset.location!!)) {
                nextAssetForSelection = asset
            }
        }
        return nextAssetForSelection
    }

    private fun setSearchHereVisibility(enableSearchBtn: Boolean) {
        searchHereBtn.visibility = if (enableSearchBtn) View.VISIBLE else View.GONE
    }

    private fun setRecenterVisibility(enableRecenterBtn: Boolean) {
        btnReCenter.visibility = if (enableRecenterBtn) View.VISIBLE else View.GONE
    }

    /**
     * Queues an asset when it has no cached details or when its profile URL, color or icon differs
     * from the cache. A missing displayDetails counts as a default DisplayDetails, and each asset
     * must have an id.
     */
    private fun updateImagesInMap(assets: List<Asset>?) {
        val assetsToUpdate = ArrayList<Asset>()
        if (assets != null) {
            for (newAsset in assets) {
                val newDisplayDetails = if(newAsset.displayDetails == null) DisplayDetails() else newAsset.displayDetails
                val newVehicleObj = VehiclesStorage.getVehicle(newAsset.id!!)
                val newVehicleImage = newVehicleObj?.vehicleImage?.getUrl()
                // The cached profile URL is compared both to the asset's own URL and to the stored
                // vehicle image URL, so the asset is queued whenever the cache differs from either
                // of them.
                if (assetDisplayDetailsMap[newAsset.id!!] == null
                        || assetDisplayDetailsMap[newAsset.id!!]?.profileImageUrl != newDisplayDetails?.profileImageUrl
                        || assetDisplayDetailsMap[newAsset.id!!]?.profileImageUrl != newVehicleImage
                        || assetDisplayDetailsMap[newAsset.id!!]?.color != newDisplayDetails?.color
                        || assetDisplayDetailsMap[newAsset.id!!]?.icon != newDisplayDetails?.icon) {
                    // use the stored vehicle image url as the profile image url
                    if (assetDisplayDetailsMap[newAsset.id!!]?.profileImageUrl != newVehicleImage) {
                        // The stored vehicle image URL replaces the asset's profile URL, both in
                        // the new details and in any existing cache entry.
                        newDisplayDetails?.profileImageUrl = newVehicleImage
                        assetDisplayDetailsMap[newAsset.id!!]?.profileImageUrl = newVehicleImage
                    }
                    // The cache entry is replaced only when it is new or the color is not the
                    // default key; otherwise only its profile URL is patched above.
                    if (assetDisplayDetailsMap[newAsset.id!!] == null
                            || AssetColor.DEFAULT.key != newDisplayDetails?.color) {
                        assetDisplayDetailsMap[newAsset.id!!] = newDisplayDetails!!
                    }
                    assetsToUpdate.add(newAsset)
                }
            }
        }
        for (asset in assetsToUpdate) {
            // Picasso holds targets only weakly, so each target is kept in imageTargetMap,
            // replacing any older target for the same id, until onBitmapsLoaded fires.
            imageTargetMap[asset.id!!] = PicassoLoadBubbleIconsTarget(this, asset, MapMarkerUtils.IconSize.LARGE)
            val picasso = picasso
            picasso?.loadFrom(assetDisplayDetailsMap[asset.id!!], imageTargetMap[asset.id!!])
        }
    }

    private fun invalidateGasStationMarkers() {
        // Clears the markers, the sheet list and the map's selected asset id in one step before a
        // refetch.
        mapPresenter.clearGasStations()
        bottomSheetPresenter.clearGasStations()
        onMarkerSelectionCleared()
    }

    /**
     * Hides the sheet first. The REQUEST_CODE_FILTER type keeps the camera for the next result and
     * refreshes the filter bar, while type 2 recomputes the centre and search point, recenters the
     * map and refreshes the location bar.
     */
    private fun updateProperty(type: Int) {
        onHideBottomView()
        when (type) {
            REQUEST_CODE_FILTER -> {
                keepMapOnSearchPosition = true
                filterPresenter.updateFilter(GasStationsFilter.selectedFilter)
            }
            2 -> {
                setCenterLocation()
                mapPresenter.centerSearch = getDefaultSearchByLocationOption()
                mapPresenter.recenter()
                // populate location
                filterPresenter.updateLocation(GasStationLocation.selectedLocation)
            }
        }
    }

    companion object {
        const val TAG_GAS_STATIONS_FILTER_DIALOG: String = "TAG_GAS_STATIONS_FILTER_DIALOG"
        /**
         * The request code handled by syncData. REQUEST_CODE_FILTER shares the value 1 but is
         * matched only in updateProperty.
         */
        const val REQUEST_CODE_GAS_STATIONS_NEARBY: Int = 1
        private const val LOADER_ID_ASSET_DEVICE_MAP: Int = 0
        private const val VEHICLE_ID: String = "VEHICLE_ID"
        private const val SEARCH_LATLNG: String = "SEARCH_LATLNG"
        private const val REQUEST_CODE_API_GAS_STATIONS_FOR_LOW_FUEL: Int = 0
        private const val REQUEST_CODE_FILTER: Int = 1

        fun newInstance(vehicleId: String?, searchLatLng: LatLng?): GasStationsMapFragmentV2 {
            val instance = GasStationsMapFragmentV2()
            instance.arguments = newArguments(vehicleId, searchLatLng)
            return instance
        }

        /**
         * The search position is stored only together with a vehicle id; with a null id the bundle
         * stays empty.
         */
        fun newArguments(vehicleId: String?, searchLatLng: LatLng?): Bundle {
            val args = Bundle()
            if (vehicleId != null) {
                args.putString(VEHICLE_ID, vehicleId)
                args.putParcelable(SEARCH_LATLNG, searchLatLng)
            }
            return args
        }

        fun newInstance(vehicleId: String?): GasStationsMapFragmentV2 {
            val instance = GasStationsMapFragmentV2()
            instance.arguments = newArguments(vehicleId)
            return instance
        }

        /**
         * Stores only the vehicle id, so vehicleLatLng starts as null until the assets load.
         */
        fun newArguments(vehicleId: String?): Bundle {
            val args = Bundle()
            if (vehicleId != null) {
                args.putString(VEHICLE_ID, vehicleId)
            }
            return args
        }
    }
}
