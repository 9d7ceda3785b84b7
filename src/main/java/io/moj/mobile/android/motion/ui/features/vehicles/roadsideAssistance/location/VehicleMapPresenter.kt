/*
 * Shows a Google map inside a MapView with one bitmap marker per location and keeps the camera
 * framed on those markers. Callers add or remove MarkerLocation entries, which are held in a set.
 * Each change clears the map, redraws every stored marker and then moves the camera to the single
 * marker or to the bounds around all of them. The GoogleMap arrives later in onMapReady, so
 * markers added before then are only stored and get drawn once it arrives, while camera moves
 * requested earlier are dropped.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.graphics.Bitmap
import android.os.Bundle

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.BitmapVehicleImageApiSignature
import io.moj.mobile.android.motion.ui.shared.OnVehicleImageApiBitmapLoaded
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.mobile.module.utility.android.view.ViewUtils

import org.koin.android.ext.android.get

/**
 * Allows displaying and interacting with a google map and markers with image decorations around
 * locations. The presenter requests the map itself through [MapView.getMapAsync] when it is created.
 *
 * You will also need to forward the following lifecycle methods to this presenter: onStart(),
 * onResume(), onPause(), onStop(), onLowMemory(), onDestroy(), onSaveInstanceState(Bundle).
 */
class VehicleMapPresenter(
    private val mapView: MapView,
    savedInstanceState: Bundle?,
    private val paddingTop : Int = 0,
    private val cameraBoundsPaddingOverride: Int = 0,
    bitmapVehicleImageApiListener: OnVehicleImageApiBitmapLoaded? = null
) : OnMapReadyCallback {
    /**
     * MAP_CAMERA_BOUNDS_PADDING is in dp and is converted to pixels in getPadding.
     * MIN_BOUNDS_DISTANCE_METERS is the corner-to-corner limit below which bounds get a fixed zoom
     * instead of being fitted.
     */
    companion object{
        const val MAP_CAMERA_BOUNDS_PADDING = 40F
        const val MIN_BOUNDS_DISTANCE_METERS = 50

        /**
         * Zoom used for a single marker, for setCenter and for bounds that are too small to fit.
         */
        private const val MAP_ZOOM = 16.5F
    }

    /**
     * Equality covers both fields, so the set keeps only one of two equal entries, and
     * removeMarker needs an equal value.
     */
    data class MarkerLocation(val bitmap: Bitmap, val location: LatLng)

    /**
     * Set only in onMapReady. Every other use checks isInitialized first or runs after such a
     * check.
     */
    internal lateinit var map: GoogleMap
    /**
     * Kept apart from the map, so markers added before onMapReady survive and are drawn once the
     * map arrives.
     */
    private val markers = HashSet<MarkerLocation>()

    // Used to download car images
    private val onVehicleImageLoadedTarget = bitmapVehicleImageApiListener?.let {
        // Null when no listener was given, and then setVehicleImage does nothing.
        BitmapVehicleImageApiSignature(mapView.resources, it)
    }

    init {
        // The MapView receives its saved state before the map is requested. onMapReady is called
        // later.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
        mapView.isClickable = false
    }

    private val context get() = mapView.context

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap

        // paddingTop is in dp and shifts only the top edge, so the camera centers below it.
        googleMap.setPadding(0,ViewUtils.dpToPx(context.resources, paddingTop).toInt(),0,0)

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))

        // Draws markers that were appended while the map was still loading.
        drawMarkers()
    }

    fun appendMarker(markerLocation: MarkerLocation){
        markers.add(markerLocation)
        // Adding an equal marker that is already present still causes a full redraw and a camera
        // move.
        drawMarkers()
    }

    fun appendMarkerByLambda(markerBuilderLambda: () -> MarkerLocation){
        appendMarker(markerBuilderLambda())
    }

    fun removeMarker(markerLocation: MarkerLocation){
        // Removing a marker that is not present still causes a redraw.
        markers.remove(markerLocation)
        drawMarkers()
    }

    fun cleanUpMarkers(){
        // Clears the map only when markers existed, and leaves the camera where it is.
        if (markers.isNotEmpty()){
            markers.clear()
            if (this::map.isInitialized) {
                map.clear()
            }
        }
    }

    private fun drawMarkers(){
        if (this::map.isInitialized){
            // Markers are redrawn from scratch, so the map shows only the current set.
            map.clear()
            markers.forEach { drawMarker(it) }
            zoomOut()
        }
    }

    private fun drawMarker(markerLocation: MarkerLocation) {
        map.addMarker(
            MarkerOptions()
                .position(markerLocation.location)
                .icon(markerLocation.bitmap.toBitmapDescriptor())
        )
    }

    private fun zoomOut() {
        // With no markers the camera stays where it is.
        if (markers.isNotEmpty()){
            if (markers.size == 1){
                updateCamera(CameraUpdateFactory.newLatLngZoom(markers.first().location, MAP_ZOOM))
            } else {
                val locationLatLngBuilder = LatLngBounds.builder()
                markers.forEach { locationLatLngBuilder.include(it.location) }
                val bounds = locationLatLngBuilder.build()
                updateCamera(bounds)
            }
        }
    }

    /**
     * @return the LatLng of the current center of the map
     */
    fun getMapCenter():LatLng? {
        // Null until onMapReady has run.
        return if (this::map.isInitialized) map.cameraPosition.target else null
    }

    /**
     * Sets the center of the map
     * @param center the location you wish to set the center to
     */
    fun setCenter(center: LatLng) {
        // If the map is not ready yet, this request is dropped and not queued.
        updateCamera(CameraUpdateFactory.newLatLngZoom(center, MAP_ZOOM))
    }

    private fun updateCamera(bounds: LatLngBounds?,
                             cameraZoom: Float = MAP_ZOOM){
        bounds?.let {
            // Example: corners whose distance is 30 fall below the limit of 50 and are centered at
            // zoom 16.5. A distance of 200 is fitted with padding.
            if (shouldSetToMaxZoom(it)){
                // distance between the corners of the bounds is less than min distance
                updateCamera( CameraUpdateFactory.newLatLngZoom(it.center, cameraZoom) )
            } else {
                // An override of 0 means the 40 dp default is used. Any other value is taken as dp
                // and converted.
                val padding = if (cameraBoundsPaddingOverride == 0) getPadding() else ViewUtils.dpToPx(context.resources, cameraBoundsPaddingOverride).toInt()
                updateCamera( CameraUpdateFactory.newLatLngBounds(it, padding) )
            }
        }
    }

    private fun updateCamera(newCameraUpdate: CameraUpdate?){
        // Null updates are ignored, and an update made without a map is lost.
        if (newCameraUpdate == null) { return }
        if (this::map.isInitialized){
            // the GoogleMap must be modified on the UI thread
            mapView.post { map.moveCamera(newCameraUpdate) }
        }
    }

    private fun getPadding() = ViewUtils.dpToPx(context.resources, MAP_CAMERA_BOUNDS_PADDING).toInt()

    private fun shouldSetToMaxZoom(bounds: LatLngBounds): Boolean =
        LocationUtils.distanceBetween(bounds.northeast, bounds.southwest) < MIN_BOUNDS_DISTANCE_METERS

    fun onStart() {
        mapView.onStart()
    }

    fun onResume() {
        mapView.onResume()
    }

    fun onPause() {
        mapView.onPause()
    }

    fun onStop() {
        mapView.onStop()
    }

    fun onLowMemory() {
        mapView.onLowMemory()
    }

    fun onDestroy() {
        mapView.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Map state is written only into a bundle that already holds entries. An empty bundle gets
        // none.
        if (!outState.isEmpty) {
            mapView.onSaveInstanceState(outState)
        }
    }

    fun setVehicleImage(carImageUrl: String) {
        onVehicleImageLoadedTarget?.also {
            // Picasso comes from the app's Koin container, and the image is delivered to the
            // target built around the listener.
            mapView.context.getApp().get<Picasso>().load(carImageUrl).into(it)
        }
    }
}
