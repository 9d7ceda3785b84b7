/*
 * Draws parking spots as price pins on a Google Map, along with a search pin and the vehicle
 * source feature, and reports spot selection and camera changes to a MapCallback. The map's click,
 * camera, marker and touch listeners update shared fields (center, hasUserMovedMap,
 * isUserMovingMap, selectedParkingId). invalidate then repositions the search pin and moves the
 * camera from those fields. Spot data goes from setParkingLocations into parkingLocations, then
 * through positionParkingMarkers to pinMarkerOnMap. pinMarkerOnMap keeps parkingMarkers mapping
 * each drawn marker back to its spot. Pins are dropped in onPause and redrawn by onMapLayout,
 * while the spot list itself is kept.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.map

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import kotlin.math.roundToInt

class ParkingMapPresenter(fragmentManager: FragmentManager, mapContainer: FrameLayout, configuration: MapConfiguration) :
    MapPresenter(
        fragmentManager,
        ParkingMapPresenter::class.java.simpleName,
        mapContainer,
        configuration
    ),
    GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    /**
     * Receives spot selection, selection clearing, the start of a user drag, and every idle camera
     * position. isInitialLoad stays true until a touch move or setHasUserMovedMap(true).
     */
    interface MapCallback {
        fun onParkingSpotSelected(parkingPop: ParkingPop)
        fun onMarkerSelectionCleared()
        fun onStartedMovingMap()
        fun onNewMapCenterPoint(position: LatLng, zoomLevel: Float, isInitialLoad: Boolean)
    }

    /**
     * pinMarkerOnMap picks between these two colors by comparing the spot's locationId with
     * selectedParkingId.
     */
    private val selectedMarkerColor: Int = context.resolveColorAttr(R.attr.colorPrimary)
    private val unselectedMarkerColor: Int = context.resolveColorId(R.color.gandalf_grey)

    private var callback: MapCallback? = null

    /**
     * Set by setAsset and null when the asset or its location is null.
     */
    var vehicleLocation: LatLng? = null
        private set
    /**
     * Becomes true on the first ACTION_MOVE and is reset only through setHasUserMovedMap.
     * onCameraIdle reports its negation as isInitialLoad.
     */
    private var hasUserMovedMap = false
    /**
     * Used as the search pin position and as the camera target whenever the camera mode is not
     * USER. onCameraMove updates it, so a later invalidate keeps the camera where the user left
     * it.
     */
    private var center: LatLng? = null
    private var searchMarker: Marker? = null
    private lateinit var searchIconBitmap: Bitmap
    /**
     * Makes onStartedMovingMap fire once per drag. It is cleared on camera idle or on a marker
     * click.
     */
    private var isUserMovingMap = false
    /**
     * When true, invalidate removes the search pin instead of placing it.
     */
    private var isVehicleLocation = false

    private val parkingLocations = arrayListOf<ParkingPop>()
    /**
     * Maps each drawn pin to its spot so marker clicks can be resolved. Markers not in this map,
     * such as the search pin, are ignored by onMarkerClick.
     */
    private val parkingMarkers = hashMapOf<Marker, ParkingPop>()

    /**
     * Outlives marker redraws, so a redrawn pin keeps the selected color and is reassigned to
     * markerSelected.
     */
    var selectedParkingId: String? = null
    private var markerSelected: Marker? = null

    init {
        // With a known user location, the map starts centered there with camera mode OFF.
        userLocation?.let { setCenter(it) }
        mapFragment.setOnTouchListener(this)
    }

    /**
     * Null until the map exists.
     */
    fun getMapCenter() = map?.cameraPosition?.target

    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)
        map?.setOnMapClickListener(this)
        map?.setOnCameraMoveListener(this)
        map?.setOnCameraIdleListener(this)
        map?.setOnMarkerClickListener(this)

        showPersonMarker()

        updateUiSettings()

        searchIconBitmap =
            MapUtils.buildSearchPinMarker(context, context.resolveColorAttr(R.attr.accentTwoColor))
        // Drops any old search pin so invalidate recreates it with the freshly built bitmap.
        if (searchMarker != null) {
            searchMarker!!.remove()
            searchMarker = null
        }
        invalidate()

        positionParkingMarkers()
    }

    /**
     * Tapping the selected spot deselects it, and tapping any other spot selects it. Returning
     * true consumes the event, so the map's default marker-click handling does not run.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (callback != null && parkingMarkers.containsKey(marker)) {
            parkingMarkers[marker]!!.let {
                // A spot with a null locationId never counts as already selected, so tapping it
                // always selects it again.
                if (it.locationId != null && it.locationId == selectedParkingId) {
                    deselectMarker()
                } else {
                    selectMarker(marker)
                }
            }
        }
        isUserMovingMap = false
        return true
    }

    override fun onMapClick(latLng: LatLng) {
        if (callback != null) {
            deselectMarker()
        }
    }

    override fun onCameraMove() {
        val position = map!!.cameraPosition
        center = position.target
    }

    /**
     * For example, an idle after a programmatic camera move, before any drag, reports
     * isInitialLoad = true.
     */
    override fun onCameraIdle() {
        isUserMovingMap = false
        if (callback != null) {
            val position = map!!.cameraPosition
            callback!!.onNewMapCenterPoint(position.target, position.zoom, !hasUserMovedMap)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_MOVE) {
            hasUserMovedMap = true
            if (callback != null && !isUserMovingMap) {
                isUserMovingMap = true
                callback!!.onStartedMovingMap()
            }
        }
        // Returns false so the touch still reaches the map and gestures keep working.
        return false
    }

    fun zoomToUser() {
        // Camera mode USER makes updateCamera follow userLocation. Setting center also moves the
        // search pin there.
        center = userLocation
        mapConfig = mapConfig.edit().cameraMode(MapConfiguration.AutoCameraMode.USER).build()
        invalidate()
    }

    fun enableMapMoving(isEnabled: Boolean) {
        // Does nothing before the map is ready, and the setting is not remembered for later.
        if (!isMapReady()) {
            return
        }
        map!!.uiSettings.isAllGesturesEnabled = isEnabled
    }

    override fun onResume() {
        super.onResume()
        mapFragment.getMapAsync(this)
        invalidate()
    }

    /**
     * Only the marker objects are discarded. parkingLocations survives, so positionParkingMarkers
     * can redraw the pins on the next layout.
     */
    override fun onPause() {
        super.onPause()
        for (marker in parkingMarkers.keys) {
            marker.remove()
        }
        parkingMarkers.clear()
    }

    fun setAsset(asset: Asset?) {
        // A non-null asset with a null location clears vehicleLocation but still updates the asset
        // source feature.
        vehicleLocation = asset?.location?.let { LocationUtils.toLatLng(it) }
        asset?.let { map?.setSourceFeature("ASSET_MARKER_SOURCE", MapUtils.getVehicleFeature(context, it)) }
        invalidate()
    }

    fun setCenter(center: LatLng, isVehicleLocation: Boolean = false) {
        this.isVehicleLocation = isVehicleLocation
        this.center = center
        // Camera mode OFF makes updateCamera target center rather than userLocation.
        mapConfig = mapConfig.edit().cameraMode(MapConfiguration.AutoCameraMode.OFF).build()
        invalidate()
    }

    private fun invalidate() {
        if (!isVehicleLocation) {
            positionSearchMarker()
        } else {
            removeSearchMarker()
        }
        updateCamera()
    }

    /**
     * Set over map parking spots
     * @param parkingLocations list of spots to be set over map
     */
    fun setParkingLocations(parkingLocations: List<ParkingPop>?) {
        // A null list leaves the current pins untouched, while an empty list removes them all.
        if (parkingLocations != null) {

            val iterator = parkingMarkers.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Markers whose spot is missing from the new list are removed from the map and
                // dropped from the index; kept spots are replaced when positionParkingMarkers
                // below redraws them.
                if (!parkingLocations.contains(entry.value)) {
                    entry.key.remove()
                    iterator.remove()
                }
            }

            this.parkingLocations.clear()
            this.parkingLocations.addAll(parkingLocations)
            // Every spot is redrawn, and pinMarkerOnMap replaces the markers of spots that were
            // kept.
            positionParkingMarkers()
        }
    }

    /**
     * Update time range of parking spots
     * @param startTime start time to set on every parking spot
     * @param endTime end time to set on every parking spot
     */
    fun updateTimeParkingSpots(startTime: String, endTime: String) {
        // Edits the spots in place without redrawing any pins. It throws if any spot has null
        // availabilityDetails.
        parkingLocations.forEach {
            it.availabilityDetails!!.apply {
                this.startTime = startTime
                this.endTime = endTime
            }
        }
    }

    fun setHasUserMovedMap(hasUserMovedMap: Boolean) {
        this.hasUserMovedMap = hasUserMovedMap
    }

    fun setCallback(callback: MapCallback) {
        this.callback = callback
    }

    /**
     * Select a marker
     * @param marker the marker to be selected
     */
    private fun selectMarker(marker: Marker) {
        // Switching from spot A to spot B first redraws A grey and notifies
        // onMarkerSelectionCleared, then selects B.
        if (markerSelected != null && marker.id != markerSelected!!.id) {
            deselectMarker()
        }
        val parkingPop = parkingMarkers[marker]!!
        callback?.onParkingSpotSelected(parkingPop)
        markerSelected = marker
        selectedParkingId = parkingPop.locationId
        // The pin is redrawn in the selected color because selectedParkingId was just set. The
        // redraw replaces the tapped marker, and markerSelected is updated to the new one.
        pinMarkerOnMap(parkingPop)
    }

    fun deselectMarker() {
        if (markerSelected != null) {
            // The id is cleared before the redraw so the pin comes back in the unselected color.
            selectedParkingId = null
            val parkingPop = parkingMarkers[markerSelected!!]
            parkingPop?.let { pinMarkerOnMap(it) }
            markerSelected = null
        }
        // Fires even when nothing was selected.
        callback?.onMarkerSelectionCleared()
    }

    private fun updateUiSettings() {
        if (!isMapReady()) {
            return
        }
        val uiSettings = map!!.uiSettings
        uiSettings.isAllGesturesEnabled = true
        uiSettings.isZoomGesturesEnabled = true
        // Rotation is turned off while zoom and the other gestures stay enabled.
        uiSettings.isRotateGesturesEnabled = false
    }

    private fun positionSearchMarker() {
        if (!isMapReady()) {
            return
        }
        // With no center the pin is removed. Otherwise one marker is created once and then moved.
        if (center != null) {
            if (searchMarker == null) {
                val options = MarkerOptions().position(center!!)
                    .icon(searchIconBitmap.toBitmapDescriptor())
                searchMarker = map!!.addMarker(options)
            } else {
                searchMarker!!.position = center!!
            }
        } else {
            removeSearchMarker()
        }
    }

    private fun removeSearchMarker() {
        if (searchMarker != null) {
            searchMarker!!.remove()
            searchMarker = null
        }
    }

    private fun positionParkingMarkers() {
        if (!isMapReady()) {
            return
        }
        // Spots without full coordinates are skipped, which meets pinMarkerOnMap's non-null
        // geolocation requirement.
        parkingLocations.filter {
            it.geolocation?.latitude != null && it.geolocation?.longitude != null
        }.forEach {
            pinMarkerOnMap(it)
        }
    }

    /**
     * Replaces any existing marker for the spot with a new one, so selecting or deselecting
     * redraws its pin. Callers must pass a spot whose geolocation is non-null.
     */
    private fun pinMarkerOnMap(parkingLocation: ParkingPop) {
        // Old markers are found by spot equality, so equal spots end up sharing a single pin.
        parkingMarkers.entries.filter { it.value == parkingLocation }.map { it.key }.forEach {
            it.remove()
            parkingMarkers.remove(it)
        }
        val location = parkingLocation.geolocation
        val lat = location!!.latitude
        val lng = location.longitude
        val latLng = LatLng(lat, lng)
        // The color follows the id comparison, not the marker object.
        val isSelected = TextUtils.equals(parkingLocation.locationId, selectedParkingId)

        val markerColor =
            if (isSelected) selectedMarkerColor
            else unselectedMarkerColor
        val bitmap = MapUtils.buildPricePinMarker(
            context, markerColor,
            ParkingUtils.getParkingPriceString(context, parkingLocation)!!
        )
        val options = MarkerOptions().position(latLng).icon(bitmap.toBitmapDescriptor())
        // The new marker is recorded as selected when it matches, so a later deselect can find it.
        val marker = map!!.addMarker(options)

        if (isSelected) {
            markerSelected = marker
        }
        parkingMarkers[marker] = parkingLocation
    }

    override fun updateCamera() {
        if (!isMapReady()) {
            return
        }
        // USER mode follows userLocation, and every other mode uses center, always at zoom 14.
        // When the chosen location is null, the camera is not moved.
        val location = when (config.autoCameraMode) {
            MapConfiguration.AutoCameraMode.USER -> userLocation
            else -> center
        }
        if (location != null) {
            updateCamera(CameraUpdateFactory.newLatLngZoom(location, 14f))
        }
    }

    private fun updateCamera(cameraUpdate: CameraUpdate?) {
        if (cameraUpdate == null) return
        map!!.moveCamera(cameraUpdate)
    }

    fun isTheSameLocation(position: LatLng, prevPosition: LatLng?): Boolean {
        if (prevPosition == null) return false

        // The "gps" string only labels the provider, and just the coordinates are used by
        // distanceTo.
        val location = android.location.Location("gps").apply {
            latitude = position.latitude
            longitude = position.longitude
        }
        val prevLocation = android.location.Location("gps").apply {
            latitude = prevPosition.latitude
            longitude = prevPosition.longitude
        }
        val distance = location.distanceTo(prevLocation)
        // Distances are in meters and rounded. For example, 0.4 m rounds to 0 and returns true,
        // while 0.6 m rounds to 1 and returns false.
        return distance.roundToInt() == 0
    }
}
