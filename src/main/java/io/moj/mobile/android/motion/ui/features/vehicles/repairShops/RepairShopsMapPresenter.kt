/*
 * Shows repair shops as pins on a Google Map around a center location, together with a vehicle
 * marker, a person marker, a re-center button and a search-here button. Layout registers the map
 * listeners and recenters the camera. The first camera idle asks the callback for shops at the map
 * center within the visible radius and clears the old pins. setRepairShops then stores the reply
 * and pins each shop that has coordinates. Each shop owns a pair of markers, a default pin and a
 * selected pin that is created lazily, and selection swaps which of the two is visible. Camera
 * moves and idles keep both buttons in step with the view.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.ZPosition
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

class RepairShopsMapPresenter(
    fragmentManager: FragmentManager,
    mapWithButtonsContainer: View,
    configuration: MapConfiguration,
    var centerSearch: LatLng,
    var centerLocation: LatLng,
    private val callback: MapCallback
) : MapPresenter(
    fragmentManager,
    RepairShopsMapPresenter::class.java.simpleName,
    mapWithButtonsContainer.findViewById(R.id.container_map),
    configuration
),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    View.OnClickListener {


    /**
     * Built once from the screen-sized bounds the first time updateCamera runs during the initial
     * load, then reused for later initial-load calls.
     */
    private var defaultCameraUpdate: CameraUpdate? = null

    private var selectedRepairShop: RepairShop? = null
    private var vehicleFeature: MojioFeature? = null
    /**
     * Reused list that is cleared and refilled, so the map source holds only the current vehicle
     * feature.
     */
    private var features = arrayListOf<MojioFeature>()

    /**
     * Maps each shop to its default marker and its selected marker. The selected marker stays null
     * until the shop is first selected.
     */
    private val repairShopsMarkers = hashMapOf<RepairShop, Pair<Marker, Marker?>>()
    private val repairShops = arrayListOf<RepairShop>()

    /**
     * The bounds of a circle around centerLocation whose radius is the default search radius in km
     * times 1000.
     */
    private val defaultCameraUpdateLatLngBounds = MapUtils.getBoundsForCircle(
        centerLocation,
        MapUtils.getDefaultSearchRadiusByMeasurementUnitInKM(context) * 1000
    )

    /**
     * The zoom used by recenter after the initial load; each non-initial camera idle overwrites
     * it.
     */
    private var cameraZoom: Float = 14f

    /**
     * True until the first camera idle. It chooses between the default bounds and the kept zoom,
     * and it blocks button updates.
     */
    private var initialMapLoad = true
    /**
     * Set by setRepairShops so that the next camera idle pins the shops once more. The search-here
     * button clears it.
     */
    private var lockPuttingMarkersOnMap = AtomicBoolean(false)

    private val btnReCenter: Button = mapWithButtonsContainer.findViewById(R.id.btn_re_center)
    private val searchHereBtn: Button = mapWithButtonsContainer.findViewById(R.id.btn_search_here)

    /**
     * The descriptor is null if the bubble builder returns null.
     */
    private val markerBitmapDescriptor =
        MapMarkerUtils.buildRepairShopBubbleMarker(context.getDrawable(R.drawable.ic_mechanic_pin))
            ?.toBitmapDescriptor()

    private val selectedMarkerBitmapDescriptor =
        MapMarkerUtils.buildRepairShopBubbleMarker(context.getDrawable(R.drawable.ic_mechanic_pin_selected))
            ?.toBitmapDescriptor()


    /**
     * onCreate is called here directly, so the auto camera mode is already set once construction
     * ends.
     */
    init {
        btnReCenter.setOnClickListener(this)
        searchHereBtn.setOnClickListener(this)
        onCreate()
    }

    override fun onCreate() {
        super.onCreate()
        config.apply {
            autoCameraMode = MapConfiguration.AutoCameraMode.ASSETS
        }
    }

    override fun onResume() {
        super.onResume()

        if (!isMapReady()) {
            return
        }

        positionShopsMarkers()
    }

    override fun onMapClick(latlng: LatLng) {
        deselectMarkerIfAny()
        callback.onMarkerSelectionCleared()
    }

    override fun onCameraMove() {
        updateButtonsVisibility()
    }

    override fun onCameraIdle() {

        // The first idle loads data for the initial view instead of updating the buttons, and it
        // does not record the zoom.
        if (initialMapLoad) {
            onLoadData()
            initialMapLoad = false
        } else {
            updateButtonsVisibility()
            // Falls back to zoom 16 when there is no map or camera position.
            cameraZoom = map?.cameraPosition?.zoom ?: 16f
            // compareAndSet both tests and clears the flag, so one setRepairShops triggers at most
            // one extra positioning pass.
            if (lockPuttingMarkersOnMap.compareAndSet(true, false)) {
                positionShopsMarkers()
            }
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {

        // Markers with no tag give null and are ignored. Returning true consumes the click, so the
        // map skips its default marker-click behaviour.
        val shop = marker.tag as RepairShop?

        if (shop != null) {
            if (selectedRepairShop == null) {
                selectMarker(shop)
            } else if (selectedRepairShop == shop) {
                switchSelection()
            } else {
                //Clicked on another marker
                deselectMarkerIfAny()
                selectMarker(shop)
            }
        }
        return true
    }

    private fun selectMarker(shop: RepairShop) {
        val markers = repairShopsMarkers[shop]
        // The first selection of a shop creates its selected pin. Later selections reuse that pin
        // by toggling visibility.
        if (markers?.second == null) {
            pinSelectedMarkerOnMap(shop)
        } else {
            // Must be set before switchSelection, which looks up the markers through
            // selectedRepairShop.
            selectedRepairShop = shop
            switchSelection()
        }

        callback.onMarkerSelected(shop)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_re_center -> {
                recenter()
            }

            R.id.btn_search_here -> {
                // Clears the pending flag so the next idle does not re-pin the shops that are
                // about to be cleared.
                lockPuttingMarkersOnMap.set(false)
                setSearchHereVisibility(false)
                // The map center goes into centerSearch before onLoadData requests data and clears
                // the map.
                onSearchHerePressed()
                onLoadData()
            }
        }
    }

    override fun updateCamera() {
        if (!isMapReady()) {
            return
        }

        if (initialMapLoad) {
            if (defaultCameraUpdate == null) {
                // The default bounds are fitted to the full display size with zero padding.
                val width = mapAndNavigationContainer.context.resources.displayMetrics.widthPixels
                val height = mapAndNavigationContainer.context.resources.displayMetrics.heightPixels
                defaultCameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    defaultCameraUpdateLatLngBounds,
                    width,
                    height,
                    0
                )
            }

            updateCamera(defaultCameraUpdate)

        } else {
            // After the initial load, recentering keeps the zoom the user last had.
            updateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    centerLocation,
                    cameraZoom
                )
            )
        }
    }

    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)

        setPadding(
            topPadding = MAP_CAMERA_BOUNDS_PADDING_TOP,
            sidePadding = MAP_CAMERA_BOUNDS_PADDING_SIDE,
            bottomPadding = 0f
        )

        // The listeners are registered only once the map is laid out, so camera and click events
        // before that are not handled.
        map?.setOnMapClickListener(this)
        map?.setOnCameraMoveListener(this)
        map?.setOnCameraIdleListener(this)
        map?.setOnMarkerClickListener(this)

        addVehicleMarkerOnMap()
        showPersonMarker()

        // The camera animation started here ends in an idle event, which on the first load
        // requests the shop data.
        recenter()
    }

    fun setRepairShops(shops: List<RepairShop>) {
        // Lets the next camera idle pin any shops that this call could not place, for example
        // while the map was not ready.
        lockPuttingMarkersOnMap.set(true)
        repairShops.apply {
            clear()
            addAll(shops)
        }

        // Only shops that have no marker are pinned, so existing pins and the current selection
        // survive.
        positionShopsMarkers()
    }

    fun setVehicleMarker(feature: MojioFeature) {
        // Kept so onMapLayout can add the marker later when the map is not ready yet.
        vehicleFeature = feature

        if (!isMapReady()) {
            return
        }

        addVehicleMarkerOnMap()
    }

    private fun onLoadData() {
        // The lambda parameter hides the property, so centerSearch itself is not changed here.
        // Without a camera position no request is made, but the cleanup still runs.
        getGoogleMapCenterPosition()?.let { centerSearch ->
            callback.onRetrieveData(
                centerSearch,
                getMapRadiusInKM(),
                centerLocation
            )
        }
        cleanupMap()
    }

    private fun addVehicleMarkerOnMap() {
        vehicleFeature?.let { feature ->
            features.clear()
            features.add(feature)
            map?.setSourceFeatures(
                "ASSET_MARKER_SOURCE",
                features
            )
        }
    }

    private fun recenter() {
        // Only centerLocation is given as the asset location, so the camera targets the search
        // origin.
        setAssetLocationsForCameraUpdate(listOf(centerLocation))
        updateCamera()
    }

    private fun onSearchHerePressed() {
        getGoogleMapCenterPosition()?.let { centerSearch = it }
    }

    private fun setSearchHereVisibility(enableSearchBtn: Boolean) {
        searchHereBtn.visibility = if (enableSearchBtn) View.VISIBLE else View.GONE
    }

    private fun setRecenterVisibility(enableRecenterBtn: Boolean) {
        btnReCenter.visibility = if (enableRecenterBtn) View.VISIBLE else View.GONE
    }

    private fun updateCamera(cameraUpdate: CameraUpdate?) {
        cameraUpdate?.let { map?.animateCamera(it) }
    }

    /**
     * Half the NE–SW diagonal, in km. A 10,000 m diagonal gives 10,000 / 2000 = 5. Without a
     * projection the 8.04672 fallback is truncated to 8.
     */
    private fun getMapRadiusInKM(): Int {
        return (map?.projection?.visibleRegion?.latLngBounds?.let {

            SphericalUtil.computeDistanceBetween(
                it.northeast,
                it.southwest
            ) / 2000

        } ?: 8.04672).toInt() //5 mi radius by default
    }

    private fun cleanupMap() {
        repairShops.clear()
        selectedRepairShop = null

        // Both markers of each pair are removed from the map before the entries are dropped.
        repairShopsMarkers.values.forEach {
            clearMarkers(it)
        }
        repairShopsMarkers.clear()
    }

    private fun clearMarkers(markers: Pair<Marker, Marker?>) {
        markers.first.remove()
        markers.second?.remove()
    }

    /**
     * Flips both pins. A visible default with a hidden selected pin becomes a hidden default with
     * a shown selected pin, which reports a selection. The reverse reports the selection as
     * cleared. A null selected pin is left as it is, and a now-visible default then counts as
     * cleared.
     */
    private fun switchSelection() {
        val markers = selectedRepairShop?.let { repairShopsMarkers[it] }
        if (markers != null) {
            markers.first.isVisible = !markers.first.isVisible
            markers.second?.isVisible = !(markers.second?.isVisible ?: true)

            if (markers.first.isVisible && markers.second?.isVisible != true) {
                callback.onMarkerSelectionCleared()
            } else if (!markers.first.isVisible && markers.second?.isVisible == true) {
                selectedRepairShop?.let { callback.onMarkerSelected(it) }
            }
        }
    }

    private fun deselectMarkerIfAny() {
        selectedRepairShop?.let {
            // Restores the default pin and hides the selected one. The selected pin stays in the
            // map so it can be reused.
            repairShopsMarkers[it]?.first?.isVisible = true
            repairShopsMarkers[it]?.second?.isVisible = false
        }

        selectedRepairShop = null
    }

    private fun getGoogleMapCenterPosition(): LatLng? {
        return map?.cameraPosition?.target
    }

    private fun updateButtonsVisibility() {

        if (!initialMapLoad) {
            val isSearchCenterRendered =
                map?.projection?.visibleRegion?.latLngBounds?.contains(centerLocation) ?: false

            // Distances under 0.5 m round to 0 and count as the same place. When the camera target
            // is null, search-here is shown.
            setSearchHereVisibility(!isTheSameLocation(centerSearch, getGoogleMapCenterPosition()))
            // Re-center is offered only when centerLocation lies outside the visible region.
            setRecenterVisibility(!isSearchCenterRendered)
        }
    }

    private fun isTheSameLocation(position: LatLng, prevPosition: LatLng?): Boolean {

        if (prevPosition == null) {
            return false
        }

        // The Location objects serve only for distanceTo, so the provider name does not affect the
        // result.
        val loc1 = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = position.latitude
            longitude = position.longitude
        }

        val loc2 = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = prevPosition.latitude
            longitude = prevPosition.longitude
        }

        return loc1.distanceTo(loc2).roundToInt() == 0
    }

    private fun positionShopsMarkers() {

        if (!isMapReady()) {
            return
        }

        repairShops.forEach {
            // Shops that already have a marker are skipped, so repeated calls add no duplicate
            // pins.
            if (it.lat != null && it.lng != null && !repairShopsMarkers.containsKey(it)) {
                pinDefaultMarkerOnMap(it)
            }
        }
    }

    private fun pinDefaultMarkerOnMap(repairShop: RepairShop) {
        if (repairShop.lat == null || repairShop.lng == null) {
            return
        }

        createMarkerOnMap(repairShop, false)
            ?.apply {
                this.tag = repairShop
                // The selected slot stays null until the shop is first selected.
                repairShopsMarkers[repairShop] = Pair(this, null)
            }
    }

    private fun pinSelectedMarkerOnMap(repairShop: RepairShop) {
        if (repairShop.lat == null || repairShop.lng == null) {
            return
        }

        createMarkerOnMap(repairShop, true)
            ?.apply {
                this.tag = repairShop
                selectedRepairShop = repairShop
                val markers = repairShopsMarkers[repairShop]
                // Hides the default pin and stores the pair with both markers. If the shop has no
                // entry, the new pin is not recorded.
                markers?.first?.let { first ->
                    first.isVisible = false
                    repairShopsMarkers[repairShop] = Pair(first, this)
                }
            }
    }

    private fun createMarkerOnMap(repairShop: RepairShop, selected: Boolean): Marker? {
        val coordinates = arrayOf(repairShop.lat, repairShop.lng)
        // Returns null when either coordinate is missing.
        return if (!coordinates.all { it != null }) {
            null
        } else {
            val latLng = coordinates.filterNotNull()
            val position = LatLng(latLng.first(), latLng.last())
            val markerOptions = MarkerOptions().apply {
                position(position)
                // Anchored at the bottom center, so the tip of the pin sits on the coordinate.
                anchor(0.5.toFloat(), 1f)
                zIndex(ZPosition.MARKER.z)
                icon(if (selected) selectedMarkerBitmapDescriptor else markerBitmapDescriptor)
            }

            return map?.addMarker(markerOptions)
        }
    }


    companion object {
        /**
         * Used in onMapLayout as the top padding, with the side padding below and zero at the
         * bottom.
         */
        const val MAP_CAMERA_BOUNDS_PADDING_TOP = 100f

        const val MAP_CAMERA_BOUNDS_PADDING_SIDE = 10f
    }
}
