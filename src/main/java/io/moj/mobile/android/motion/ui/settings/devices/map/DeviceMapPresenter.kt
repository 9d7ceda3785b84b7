/*
 * Draws one device marker on a MapView and centres the camera on it. Map readiness and the device
 * location arrive independently and in either order. The constructor requests the map
 * asynchronously, onMapReady stores the map, and displayDeviceMarker stores the location;
 * whichever comes second does the draw and the zoom. The host must forward its lifecycle events
 * through the pass-through methods at the bottom.
 */
package io.moj.mobile.android.motion.ui.settings.devices.map

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

class DeviceMapPresenter(private val mapView: MapView, savedInstanceState: Bundle?) : OnMapReadyCallback {

    companion object {
        private const val ICON_FILL_RATIO = 0.36f
        private const val MAP_DEVICE_ZOOM = 16.5f
    }

    private lateinit var map: GoogleMap
    private lateinit var deviceLocation: LatLng
    /**
     * Read from the view on each access, so no separate context reference is held.
     */
    private val context: Context
        get() = mapView.context

    init {
        // The MapView must receive onCreate before the map is requested; getMapAsync then calls
        // onMapReady later.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap

        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))

        // Only draw if we have a point loaded in location
        if (this::deviceLocation.isInitialized) {
            drawDeviceMarker()
            zoomToDevice()
        }
    }

    fun displayDeviceMarker(device: Device) {
        // Extract device location if present; don't do anything if it isn't
        val location = device.location ?: return
        // Throws if the location object exists but either coordinate is null.
        deviceLocation = LatLng(location.lat!!, location.lng!!)

        // Only draw if map is loaded
        if (this::map.isInitialized) {
            // Clearing first makes a repeated call replace the old marker instead of adding a
            // second one.
            map.clear()
            drawDeviceMarker()
            zoomToDevice()
        }
    }

    private val markerIconDrawableRes: Int
        @DrawableRes
        get() = R.drawable.ic_drive_device

    private fun drawDeviceMarker() {
        // Create the map marker we want to display at the device location
        val iconBitmap = MapMarkerUtils.getBitmapFromDrawableRes(
            context,
            markerIconDrawableRes,
            context.resolveColorAttr(R.attr.primaryBackgroundColor)
        )
        val bubbleColour = context.resolveColorAttr(R.attr.accentTwoColor)
        // Places the icon bitmap, built with the background colour, inside a small bubble marker
        // of the accent colour.
        val icon = MapMarkerUtils.buildBubbleMarkerUncropped(
            context,
            iconBitmap,
            bubbleColour,
            MapMarkerUtils.IconSize.SMALL,
            false,
            ICON_FILL_RATIO,
            false
        )

        // Render at the predefined location
        val options = MarkerOptions()
            .position(deviceLocation)
            .icon(icon?.toBitmapDescriptor())

        map.addMarker(options)
    }

    private fun zoomToDevice() {
        // Center the camera on the device at a fixed zoom level
        val pos = CameraPosition.Builder()
            .target(deviceLocation)
            .zoom(MAP_DEVICE_ZOOM)
            .build()
        // Jumps without animation to MAP_DEVICE_ZOOM (16.5) on every draw, so a reload resets any
        // pan or zoom the user made.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(pos))
    }

    fun onStart() = mapView.onStart()

    fun onResume() = mapView.onResume()

    fun onPause() = mapView.onPause()

    fun onStop() = mapView.onStop()

    fun onLowMemory() = mapView.onLowMemory()

    fun onDestroy() = mapView.onDestroy()

    fun onSaveInstanceState(outState: Bundle) = mapView.onSaveInstanceState(outState)

}
