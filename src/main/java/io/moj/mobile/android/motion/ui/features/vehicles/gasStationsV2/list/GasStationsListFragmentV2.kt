/*
 * Shows gas stations around a search point, either the vehicle position passed in the arguments or
 * the user's last known position, sorted by distance or by the price of the selected fuel type.
 * The current filter, sort and location choices live in shared selections on GasStationsFilter,
 * GasStationsSort and GasStationLocation. onCreate restores them from arguments or preferences,
 * and onDestroy writes them back to preferences. onCreateView builds the presenter and calls
 * syncData, which enqueues the request; onGasStationsSuccess then sorts the result and hands it to
 * the presenter. A choice in the filter dialog triggers the same reload, and an asset-device-map
 * loader started in onResume finds the vehicle whose name goes in the toolbar title.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.loader.app.LoaderManager
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GasStationsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsFilterDialogFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter.GasStationsPresenterV2
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.setTitleAndSubtitleForAccessibility
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Response

class GasStationsListFragmentV2: BaseFragment(),
        GasStationsFragmentV2,
        GasStationsCallback.Listener,
        MenuItem.OnMenuItemClickListener,
        AssetDeviceMapLoaderCallbacks.Listener,
        GasStationsListPresenterV2.OnShowDialogClickListener,
        GasStationsPresenterV2.OnRadioButtonChangedListener{

    /**
     * Kept so that, after a choice, its listener can be detached and the dialog dismissed.
     */
    private var dialog: GasStationsFilterDialogFragmentV2? = null

    private lateinit var root: View
    private lateinit var rootActivity: GasStationsActivityV2
    private lateinit var presenter: GasStationsListPresenterV2

    /**
     * Null until onAssetDeviceMapLoaded finds the asset for vehicleId; makeToolbar reads it.
     */
    private var vehicle: Vehicle? = null
    private var selectedAsset: Asset? = null

    private var menu: Menu? = null

    /**
     * Read once from the arguments; it is the search point for VEHICLE and the fallback for USER.
     */
    private var vehicleLatLng: LatLng? = null
    private var vehicleId: String? = null

    companion object {
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        const val REQUEST_CODE_GAS_STATIONS_NEARBY = 1

        const val TAG_GAS_STATIONS_FILTER_DIALOG = "TAG_GAS_STATIONS_FILTER_DIALOG"
        private const val REQUEST_CODE_FILTER = 1

        private const val VEHICLE_ID = "VEHICLE_ID"
        private const val SEARCH_LATLNG = "SEARCH_LATLNG"
        private const val GAS_STATION_FILTER = "GAS_STATION_FILTER"
        private const val GAS_STATION_SORT = "GAS_STATION_SORT"
        private const val GAS_STATION_LOCATION = "GAS_STATION_LOCATION"

        const val GAS_STATION_FILTER_PREF = "GAS_STATION_FILTER_PREF"
        const val GAS_STATION_SORT_PREF = "GAS_STATION_SORT_PREF"
        const val GAS_STATION_LOCATION_PREF = "GAS_STATION_LOCATION_PREF"
        /**
         * Sentinel that getInt returns for a missing key; it tells loadFilter to fall back to
         * stored preferences.
         */
        private const val NO_ARGUMENT_IN_BUNDLE = -1

        fun newInstance(vehicleId: String?, searchLatLng: LatLng?): GasStationsListFragmentV2 {
            val fragment = GasStationsListFragmentV2()
            fragment.arguments = newArguments(vehicleId, searchLatLng)
            return fragment
        }

        /**
         * Keys are written only when vehicleId is non-null, so a null id yields an empty bundle
         * and loadFilter uses preferences. Otherwise the current shared selections are written as
         * enum ordinals.
         */
        fun newArguments(vehicleId: String?, searchLatLng: LatLng?): Bundle {
            val arguments = Bundle()
            vehicleId?.let {
                arguments.putString(VEHICLE_ID, it)
                arguments.putParcelable(SEARCH_LATLNG, searchLatLng)
                arguments.putInt(GAS_STATION_FILTER, GasStationsFilter.selectedFilter.ordinal)
                arguments.putInt(GAS_STATION_SORT, GasStationsSort.selectedSort.ordinal)
                arguments.putInt(GAS_STATION_LOCATION, GasStationLocation.selectedLocation.ordinal)
            }
            return arguments
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getApp()?.getKoin()?.get<ApptentiveManager>()?.engage(ApptentiveEvent.GAS_STATIONS_LIST_SCREEN)

        // Retaining the instance keeps the fields across configuration changes.
        retainInstance = true
        setHasOptionsMenu(true)
        rootActivity = activity as GasStationsActivityV2

        vehicleLatLng = arguments?.getParcelable(SEARCH_LATLNG)
        vehicleId = arguments?.getString(VEHICLE_ID)

        loadFilter()
    }

    /**
     * Only the presence of each argument is checked, not its value: if the key exists, the current
     * shared selection is kept. With no arguments, the filter is taken from its preference
     * (default ordinal 0), and sort and location from theirs (default ordinal 1), each used as an
     * index into values().
     */
    private fun loadFilter(){
        val filterPos = arguments?.getInt(GAS_STATION_FILTER, NO_ARGUMENT_IN_BUNDLE)
        val sortPos = arguments?.getInt(GAS_STATION_SORT, NO_ARGUMENT_IN_BUNDLE)
        val locationPos = arguments?.getInt(GAS_STATION_LOCATION, NO_ARGUMENT_IN_BUNDLE)
        // If preferences are null, each elvis falls back to the same default ordinal.
        val preferences = Preference.getPrefs(context)

        GasStationsFilter.selectedFilter = if (filterPos == NO_ARGUMENT_IN_BUNDLE) GasStationsFilter.values()[preferences?.getInt(GAS_STATION_FILTER_PREF, 0) ?: 0]
                else GasStationsFilter.selectedFilter
        GasStationsSort.selectedSort = if (sortPos == NO_ARGUMENT_IN_BUNDLE) GasStationsSort.values()[preferences?.getInt(GAS_STATION_SORT_PREF, 1) ?: 1]
                else GasStationsSort.selectedSort
        GasStationLocation.selectedLocation = if (locationPos == NO_ARGUMENT_IN_BUNDLE) GasStationLocation.values()[preferences?.getInt(GAS_STATION_LOCATION_PREF, 1) ?: 1]
                else GasStationLocation.selectedLocation
    }

    /**
     * Three separate edits, each applied, save the ordinals that loadFilter reads back as indexes
     * into values().
     */
    private fun storeFilter(){
        val preferences = Preference.getPrefs(context)
        preferences?.edit()?.putInt(GAS_STATION_SORT_PREF, GasStationsSort.selectedSort.ordinal)?.apply()
        preferences?.edit()?.putInt(GAS_STATION_FILTER_PREF, GasStationsFilter.selectedFilter.ordinal)?.apply()
        preferences?.edit()?.putInt(GAS_STATION_LOCATION_PREF, GasStationLocation.selectedLocation.ordinal)?.apply()
    }

    /**
     * For USER with no known user position, a toast is shown and the shared selection is switched
     * to VEHICLE. That switch persists into later loads and is stored in onDestroy. The vehicle
     * position, which may itself be null, is returned.
     */
    private fun getSearchPoint(): LatLng? {
        return when (GasStationLocation.selectedLocation) {
            GasStationLocation.VEHICLE -> vehicleLatLng
            GasStationLocation.USER -> {
                getKoin().get<GoogleApiClientHelper>().lastUserLatLng?.let {
                    return it
                } ?: run {
                    Toast.makeText(context, getString(R.string.no_user_location), Toast.LENGTH_LONG).show()
                    GasStationLocation.selectedLocation = GasStationLocation.VEHICLE
                    return vehicleLatLng
                }
            }
        }
    }

    /**
     * The first load starts here, so each time the view is re-created the list is fetched again;
     * the presenter gets this fragment as both of its listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootActivity = activity as GasStationsActivityV2
        root = inflater.inflate(R.layout.fragment_gas_stations_list_v2, container, false)
        presenter = GasStationsListPresenterV2(root, this, this)
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Only the fragment on top of the activity reattaches the filter dialog and starts the
        // loader; onPause clears the dialog's target again.
        if(rootActivity.isFragmentOnTop(this)) {
            parentFragmentManager.findFragmentByTag(TAG_GAS_STATIONS_FILTER_DIALOG)?.setTargetFragment(targetFragment, REQUEST_CODE_FILTER)
            LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, null, AssetDeviceMapLoaderCallbacks(requireContext(), this))
        }
    }

    override fun onPause() {
        super.onPause()
        parentFragmentManager.findFragmentByTag(TAG_GAS_STATIONS_FILTER_DIALOG)?.setTargetFragment(null, REQUEST_CODE_FILTER)
    }

    /**
     * Selections are saved before super.onDestroy so the next instance can restore them through
     * loadFilter.
     */
    override fun onDestroy() {
        storeFilter()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_gas_stations_list_v2, menu)
        val mapItem = menu.findItem(R.id.action_map)
        mapItem.setOnMenuItemClickListener(this)
        mapItem.icon = context?.getDrawable(R.drawable.ic_gas_stations_map_v2)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId){
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true for any item, so every click on this listener counts as handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item?.let {
            when(it.itemId){
                R.id.action_map -> {
                    rootActivity.onShowMapClicked()
                }
            }
        }
        return true
    }

    /**
     * The stored selected asset is preferred; if it is missing, the best GPS-locked vehicle is
     * used. The loader is destroyed after its first result, so each onResume starts a fresh load.
     * A null map leaves vehicle null.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        selectedAsset = if(assetDeviceMap == null) findNextBestAssetToSelect(null) else assetDeviceMap.getAsset(Preference.SELECTED_ASSET.getValue(requireContext())) ?: findNextBestAssetToSelect(assetDeviceMap.getAssets())
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_ASSET_DEVICE_MAP)
        vehicle = if(assetDeviceMap != null) assetDeviceMap.getAsset(vehicleId)?.vehicle?.vehicle else null
        makeToolbar()
    }

    /**
     * Only REQUEST_CODE_GAS_STATIONS_NEARBY is handled; any other code does nothing.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_GAS_STATIONS_NEARBY -> {
                dialogHelper?.showProgress(R.string.loading)

                val searchPoint = getSearchPoint()
                val lastUserLocation =
                        getKoin().get<GoogleApiClientHelper>().lastUserLocation ?: Location("")

                // The request is only sent when both coordinates are known; with no search point
                // nothing is enqueued and the progress shown above is dismissed.
                if(listOf(searchPoint?.latitude, searchPoint?.longitude).all { it != null }) {
                    // filterNotNull gives [latitude, longitude], so first() and last() are the
                    // search point. Because this branch requires both to be non-null, the third
                    // and fourth arguments also receive the search point, not the user location.
                    listOf(searchPoint?.latitude, searchPoint?.longitude).filterNotNull().let {
                        getKoin().get<MojioClient>().gasStationsApi
                                ?.getStationsByLocation(
                                        it.first(),
                                        it.last(),
                                        searchPoint?.latitude ?: lastUserLocation.latitude,
                                        searchPoint?.longitude ?: lastUserLocation.longitude,
                                        MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(requireContext()),
                                        GasStationsFilter.selectedFilter.ordinal
                                )
                                ?.enqueue(GasStationsCallback(this, REQUEST_CODE_GAS_STATIONS_NEARBY))
                    }
                } else {
                    dialogHelper?.dismissProgress()
                }
            }
        }
    }

    /**
     * The presenter controls are refreshed from the shared selections before the list is sorted,
     * so the labels match the order shown.
     */
    override fun onGasStationsSuccess(gasStations: List<GasStation>) {
        dialogHelper?.dismissProgress()

        presenter.updateSort(GasStationsSort.selectedSort)
        presenter.updateFilter(GasStationsFilter.selectedFilter)
        presenter.updateLocation(GasStationLocation.selectedLocation)

        // Both orders are ascending. NEARBY by distance, so stations at 3.2 and 1.5 show 1.5
        // first; PRICE by the price field of the fuel type currently selected, so switching from
        // Unleaded to Diesel reorders by dieselPrice.
        val list = when(GasStationsSort.selectedSort){
            GasStationsSort.NEARBY -> gasStations.sortedBy { it.distanceToStation }
            GasStationsSort.PRICE -> gasStations.sortedBy {
                when(GasStationsFilter.selectedFilter){
                    GasStationsFilter.Unleaded -> it.unleadedPrice
                    GasStationsFilter.Midgrade -> it.midGradePrice
                    GasStationsFilter.Premium -> it.premiumPrice
                    GasStationsFilter.Diesel -> it.dieselPrice
                }
            }
        }

        presenter.updateStations(list)
    }

    /**
     * Any failure dismisses the progress and shows the generic network error dialog, whatever the
     * response holds.
     */
    override fun onGasStationsError(call: Call<List<List<GasStation>>>?, response: Response<List<List<GasStation>>>?) {
        dialogHelper?.dismissProgress()
        dialogHelper?.showErrorMessageDialog(R.string.dialog_title_network_error, getString(R.string.error_network), true)
    }

    /**
     * Closing reloads with whatever selections are current at that moment.
     */
    override fun onClose() {
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)
    }

    /**
     * Returning to this fragment restores its toolbar title and subtitle.
     */
    override fun notifyOnBackPressed() {
        makeToolbar()
    }

    /**
     * The dialog is shown only while the fragment is resumed; otherwise the request is dropped
     * silently.
     */
    override fun onShowDialog(type: Int) {
        if (isResumed) {
            dialog = GasStationsFilterDialogFragmentV2.newInstance(type)
            dialog?.setOnRadioButtonChangedListener(this)
            dialog?.show(parentFragmentManager, TAG_GAS_STATIONS_FILTER_DIALOG)
        }
    }

    /**
     * The presenter control is refreshed from the shared selection, and the list is reloaded
     * before the dialog is closed. dismissAllowingStateLoss lets the dismiss go ahead even after
     * state has been saved.
     */
    override fun notifyFilterOptionChanged(propertyType: Int) {
        updateProperty(propertyType)
        syncData(REQUEST_CODE_GAS_STATIONS_NEARBY)

        dialog?.setOnRadioButtonChangedListener(null)
        dialog?.dismissAllowingStateLoss()
    }

    /**
     * 0 is sort, 1 is fuel type and 2 is location; any other value updates no control, but the
     * caller still reloads.
     */
    private fun updateProperty(propertyType: Int) {
        when(propertyType){
            // sort
            0 -> presenter.updateSort(GasStationsSort.selectedSort)
            // fuel type
            1 -> presenter.updateFilter(GasStationsFilter.selectedFilter)
            // location
            2 -> presenter.updateLocation(GasStationLocation.selectedLocation)
        }
    }

    private fun makeToolbar() {
        // Uses the normalized vehicle name, which may come from a null vehicle before the loader
        // returns, with the gas stations label as subtitle.
        setTitleAndSubtitleForAccessibility(VehicleUtils.normalizeVehicleName(requireContext(), vehicle), getString(R.string.landing_gas_stations), true)
    }

    fun onGasStationClick(station: GasStation, displayedPrice: String) {
        rootActivity.openGasStationDetails(station, displayedPrice)
    }

    /**
     * Among vehicle assets only, keeps the one with the latest last contact time whose location is
     * present and GPS-locked; a null time counts as 0. The comparison is strict, so ties keep the
     * earlier asset, and an asset with time 0 can never beat a null best. Example: A(100, locked),
     * B(200, unlocked), C(150, locked) gives A, then skips B, then picks C. A null list or no
     * match returns null.
     */
    private fun findNextBestAssetToSelect(assets: List<Asset>?): Asset? {
        assets?.let {
            return it.filter { asset -> asset.isVehicle }.fold(initial = null, operation = { best: Asset?, curr: Asset -> if ((best?.lastContactTimeAsLong
                            ?: 0L) < (curr.lastContactTimeAsLong ?: 0L)
                    && curr.location != null && LocationUtils.isGPSLocked(curr.location!!)) curr else best })
        }
        return null
    }
}
