package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.graphics.Bitmap
import android.location.Location
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceSummary
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.priceFormatted
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The gas stations map: a price pin for each station of the last search, the vehicle, the search
 * point (centerSearch) and the point distances are measured from (centerLocation). Tapping a pin
 * selects its station; moving the map offers "search here" and "re-center".
 */
class GasStationsMapPresenterV2(
    fragmentManager: FragmentManager,
    mapContainer: FrameLayout,
    configuration: MapConfiguration,
    var centerSearch: LatLng,
    var centerLocation: LatLng
) : MapPresenter(fragmentManager, GasStationsMapPresenterV2::class.java.simpleName, mapContainer, configuration),
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnCameraIdleListener {

    /**
     * The two booleans say which buttons to enable: re-center first, then search here.
     */
    interface MapCallback {
        fun onStartedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean)
        fun onFinishedMovingMap(enableRecenterBtn: Boolean, enableSearchHereBtn: Boolean)
        fun onGasStationMarkerSelected(gasStation: GasStation)
        fun onMarkerSelectionCleared()
        fun onHideBottomView()
        fun onMapReadyToGetData()
    }

    var selectedAssetId: String? = null

    /** While set (the user is moving the map), new stations are kept but not put on the map. */
    val lockPuttingMarkersOnMap = AtomicBoolean(false)

    private var callback: MapCallback? = null
    private var filter: GasStationsFilter = GasStationsFilter.Unleaded
    private var assetDeviceMap: AssetDeviceMap? = null
    /**
     * Keyed by asset id, then by status; a status may map to a null bitmap.
     */
    private val assetBitmaps = HashMap<String, HashMap<AssetStatus, Bitmap?>>()
    private var vehicleMarker: Marker? = null

    private var gasStations: List<GasStation> = listOf()
    private var priceSummary: PriceSummary? = null
    /**
     * Only station pins are keys here, so a tap on the vehicle marker finds no station.
     */
    private val stationMarkers = HashMap<Marker, GasStation>()
    private var selectedMarker: Marker? = null
    /**
     * While true, putGasStationsOnMap does nothing; only clearGasStations sets it back to false.
     */
    private var stationsOnMap = false
    /**
     * Set only by gestures, so the camera going idle after animateCamera calls made here is
     * ignored.
     */
    private var movedByUser = false

    /** Half the diagonal of the visible map, in kilometres: the radius a "search here" covers. */
    val mapRadiusInKM: Double
        get() {
            // Before the map is ready there is no projection, and the radius is 0.0.
            val bounds = map?.projection?.visibleRegion?.latLngBounds ?: return 0.0
            val result = FloatArray(1)
            Location.distanceBetween(
                bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, result
            )
            // distanceBetween gives metres. For example, a diagonal of 10,000 m gives 5.0 km.
            return result[0] / 2.0 / 1000.0
        }

    fun setCallback(callback: MapCallback?) {
        this.callback = callback
    }

    fun setFilter(filter: GasStationsFilter) {
        this.filter = filter
    }

    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)
        map?.setOnMarkerClickListener(this)
        map?.setOnMapClickListener(this)
        map?.setOnCameraMoveStartedListener(this)
        map?.setOnCameraIdleListener(this)
        // The camera is placed on the search point first. Stations that arrived before the map was
        // ready are then drawn, and the camera animates to their bounds.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(centerSearch, DEFAULT_ZOOM))
        positionVehicleMarker()
        putGasStationsOnMap(true)
        // Data is asked for only after the listeners are set and the map is ready.
        callback?.onMapReadyToGetData()
    }

    fun setAssetDeviceMap(assetDeviceMap: AssetDeviceMap?, firstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        positionVehicleMarker()
    }

    fun loadBitmapsIntoMap(assetId: String, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        assetBitmaps[assetId] = bitmapMap
        // Bitmaps for other assets are only stored. The selected asset's marker is removed and
        // nulled, because positionVehicleMarker never replaces an existing marker.
        if (assetId == selectedAssetId) {
            vehicleMarker?.remove()
            vehicleMarker = null
            positionVehicleMarker()
        }
    }

    private fun positionVehicleMarker() {
        // The vehicle marker is created once. To refresh it, remove it and set it to null first.
        if (!isMapReady() || vehicleMarker != null) return
        val asset = assetDeviceMap?.getAsset(selectedAssetId) ?: return
        val lat = asset.location?.lat ?: return
        val lng = asset.location?.lng ?: return
        val bitmaps = assetBitmaps[asset.id]
        // Icon order: the ONLINE bitmap, then any non-null bitmap, then a generic location point.
        val bitmap = bitmaps?.get(AssetStatus.ONLINE) ?: bitmaps?.values?.firstOrNull { it != null }
            ?: MapMarkerUtils.buildLocationPointMarker(context)
        vehicleMarker = map?.addMarker(
            MarkerOptions()
                .position(LatLng(lat, lng))
                .icon(bitmap?.let { BitmapDescriptorFactory.fromBitmap(it) })
        )
    }

    fun setGasStations(gasStations: List<GasStation>, keepMapOnSearchPosition: Boolean, priceSummary: PriceSummary) {
        this.gasStations = gasStations
        this.priceSummary = priceSummary
        // With keepMapOnSearchPosition true, the camera stays where it is.
        putGasStationsOnMap(!keepMapOnSearchPosition)
    }

    fun clearGasStations() {
        stationMarkers.keys.forEach { it.remove() }
        stationMarkers.clear()
        selectedMarker = null
        gasStations = listOf()
        stationsOnMap = false
    }

    private fun putGasStationsOnMap(moveCamera: Boolean) {
        // An empty list draws nothing and leaves stationsOnMap false, so a later list can still be
        // drawn.
        if (!isMapReady() || lockPuttingMarkersOnMap.get() || stationsOnMap || gasStations.isEmpty()) return
        // The search point is always included, so build() has at least one point even when no
        // station has coordinates.
        val bounds = LatLngBounds.Builder().include(centerSearch)
        gasStations.forEach { station ->
            val latLng = station.latLng() ?: return@forEach
            map?.addMarker(
                MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(pin(station, false)))
            )?.let { stationMarkers[it] = station }
            bounds.include(latLng)
        }
        stationsOnMap = true
        if (moveCamera) {
            // The padding is in screen pixels, not dp.
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), CAMERA_PADDING_PX))
        }
    }

    private fun pin(station: GasStation, selected: Boolean): Bitmap {
        val color = context.resolveColorAttr(R.attr.colorPrimary)
        val price = station.priceFormatted(filter)
        return if (selected) MapMarkerUtils.buildGasStationSelectedPinMarkerV2(context, color, price)
        else MapMarkerUtils.buildGasStationPinMarkerV2(context, color, price)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning true consumes the click, so the map does not open an info window or centre on
        // the marker by itself.
        val station = stationMarkers[marker] ?: return true
        selectMarker(marker, station)
        callback?.onGasStationMarkerSelected(station)
        return true
    }

    fun onGasStationSelectedByBottomSlider(gasStation: GasStation) {
        // Matched by station id, so a different object for the same station still finds its pin.
        // With no pin, nothing happens.
        val marker = stationMarkers.entries.firstOrNull { it.value.id == gasStation.id }?.key ?: return
        selectMarker(marker, gasStation)
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
    }

    private fun selectMarker(marker: Marker, station: GasStation) {
        // The previous pin gets its unselected icon back before the new pin is highlighted.
        deselectMarker()
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(pin(station, true)))
        selectedMarker = marker
    }

    private fun deselectMarker() {
        selectedMarker?.let { marker ->
            stationMarkers[marker]?.let { marker.setIcon(BitmapDescriptorFactory.fromBitmap(pin(it, false))) }
        }
        selectedMarker = null
    }

    override fun onMapClick(latLng: LatLng) {
        deselectMarker()
        callback?.onMarkerSelectionCleared()
        callback?.onHideBottomView()
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Only gestures lock the map. Camera moves made here, such as recenter or fitting the
        // bounds, do not.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            movedByUser = true
            lockPuttingMarkersOnMap.set(true)
            callback?.onStartedMovingMap(true, false)
        }
    }

    override fun onCameraIdle() {
        if (!movedByUser) return
        movedByUser = false
        // Unlocked before drawing, so stations that arrived during the gesture appear now, without
        // moving the camera.
        lockPuttingMarkersOnMap.set(false)
        putGasStationsOnMap(false)
        callback?.onFinishedMovingMap(true, true)
    }

    /** The next search goes out from the middle of the visible map. */
    fun onSearchHerePressed() {
        // Only centerSearch moves; centerLocation is kept, so recenter still returns to the
        // origin.
        map?.cameraPosition?.target?.let { centerSearch = it }
    }

    /** Back to the search origin (vehicle or phone), hiding "search here" and "re-center". */
    fun recenter() {
        // This animation is not a gesture, so onCameraIdle ignores it.
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLocation, DEFAULT_ZOOM))
        callback?.onFinishedMovingMap(false, false)
    }

    private fun GasStation.latLng(): LatLng? {
        val lat = latitude ?: return null
        val lng = longitude ?: return null
        return LatLng(lat, lng)
    }

    companion object {
        private const val DEFAULT_ZOOM = 13f
        private const val CAMERA_PADDING_PX = 100
    }
}
