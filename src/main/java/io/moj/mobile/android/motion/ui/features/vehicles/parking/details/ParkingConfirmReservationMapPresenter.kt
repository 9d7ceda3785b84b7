/*
 * Shows a small, non-interactive Google map centred on a parking spot, with one price pin at the
 * spot's location. The constructor builds a camera position from the spot's coordinates and puts a
 * TouchableGoogleMapFragment into the given container. The owning screen must forward its
 * lifecycle calls (start, resume, pause, stop, low memory, destroy, save state) to this presenter,
 * which passes them to the map fragment. Each onResume asks for the map again, and the map-ready
 * callback styles it, locks its gestures, zooms to the spot and adds the marker.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.details

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.ui.shared.TouchableGoogleMapFragment
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

class ParkingConfirmReservationMapPresenter(
    manager: FragmentManager,
    mapContainer: View,
    private val parkingPop: ParkingPop
) : OnMapReadyCallback {

    private val parkingLatLng: LatLng
    private val mapFragment: TouchableGoogleMapFragment

    init {
        // Both uses of geolocation are force-unwrapped, so building this presenter with a spot
        // that has no geolocation throws right away.
        parkingLatLng = LatLng(parkingPop.geolocation!!.latitude, parkingPop.geolocation!!.longitude)

        val cameraPosition = CameraPosition.Builder().target(parkingLatLng).build()

        val options = GoogleMapOptions().camera(cameraPosition)

        mapFragment = TouchableGoogleMapFragment.newInstance(options)

        // The fragment replaces whatever is in the container view, so the container must have an
        // id in the layout.
        manager.beginTransaction()
            .replace(mapContainer.id, mapFragment)
            .commit()
    }

    override fun onMapReady(googleMap: GoogleMap) = setupMap(googleMap)

    fun onResume() {
        // Requested on every resume, so onMapReady and setupMap can run more than once for the
        // same map.
        mapFragment.getMapAsync(this)

        try {
            mapFragment.onResume()
        } catch (e: NullPointerException) {
            // the map fragment may throw here; ignored
        }
    }

    private fun setupMap(googleMap: GoogleMap) {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapFragment.context, R.raw.google_map_style))

        googleMap.uiSettings.apply {
            // Turning every gesture off, plus zoom and rotate explicitly, keeps the map as a fixed
            // preview of the spot.
            isAllGesturesEnabled = false
            isZoomGesturesEnabled = false
            isRotateGesturesEnabled = false
        }

        // Moves the camera straight to zoom 16 on the spot, with no animation, even though the
        // options already target the spot.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(parkingLatLng, DEFAULT_CAMERA_ZOOM))

        setupParkingMarker(googleMap)
    }

    private fun setupParkingMarker(googleMap: GoogleMap) {
        // If the map fragment has no context (for example when it is detached), no marker is added
        // and nothing fails.
        mapFragment.context?.run {
            val iconColor = resolveColorAttr(R.attr.primaryBackgroundColor)
            val priceString = ParkingUtils.getParkingPriceString(this, parkingPop)
            // The price string is force-unwrapped, so a spot for which ParkingUtils returns no
            // price text throws here.
            val bitmap = MapUtils.buildPricePinMarker(this, iconColor, priceString!!)
            googleMap.addMarker(MarkerOptions()
                .position(parkingLatLng)
                .icon(bitmap.toBitmapDescriptor()))
        }
    }

    fun onStart() {
        try {
            mapFragment.onStart()
        } catch (e: NullPointerException) {
            // the map fragment may throw here; ignored
        }
    }

    /**
     * The lifecycle methods below only pass the call on to the map fragment; unlike onStart and
     * onResume, they do not catch exceptions.
     */
    fun onPause() = mapFragment.onPause()

    fun onStop() = mapFragment.onStop()

    fun onLowMemory() = mapFragment.onLowMemory()

    fun onDestroy() = mapFragment.onDestroy()

    fun onSaveInstanceState(outState: Bundle) = mapFragment.onSaveInstanceState(outState)

    companion object {
        private const val DEFAULT_CAMERA_ZOOM = 16f
    }
}
