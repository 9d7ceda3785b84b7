package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.util.BitmapUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ThemeUtils

/**
 * Hosts a SupportMapFragment inside the given container and draws a single marker at the given
 * location, with all gestures off.
 */
internal class MapNotificationMapPresenter(
    val fragmentManager: FragmentManager,
    private val mapContainer: View,
    private val location: LatLng?
) : OnMapReadyCallback {

    private val context: Context
    private var mapFragment: SupportMapFragment

    private var map: GoogleMap? = null

    private var bitmap: Bitmap?

    private var accentColor = 0
    private var whiteColor = 0


    init {
        // The initial camera target is set here as well as in onMapReady, so the first frame is
        // already centred on the location.
        mapFragment = SupportMapFragment.newInstance(
            GoogleMapOptions().camera(
                CameraPosition.builder().target(location).build()
            )
        )
        context = mapContainer.context

        // Placeholder marker used until setBitmap supplies the asset's image; the resource depends
        // on the vehicle_image_enabled flag.
        val defaultImageId =
            if (context.resources.getBoolean(R.bool.vehicle_image_enabled)) R.drawable.img_no_car_image_dashboard else R.drawable.mk_car_sedan_online
        var bmpMarker: Bitmap? = MapMarkerUtils.getBitmapFromDrawableRes(
            context,
            defaultImageId,
            0
        )
        bmpMarker =
            BitmapUtils.getBitmapClippedCircle(
                context.resources.getBoolean(R.bool.vehicle_image_enabled),
                bmpMarker
            )

        // Only wrapped in a bubble when clipping returned a bitmap; otherwise bitmap stays null.
        bmpMarker?.also {
            bmpMarker = MapMarkerUtils.buildBubbleMarker(
                context,
                it,
                markerColor = context.resolveColorAttr(R.attr.colorPrimary),
                iconSize = MapMarkerUtils.IconSize.SMALL
            )
        }
        bitmap = bmpMarker

        // Replaces whatever fragment was in the container, so recreating the presenter does not
        // stack map fragments.
        fragmentManager.beginTransaction()
            .replace(mapContainer.id, mapFragment as Fragment).commit()
        accentColor = ThemeUtils.getTypedValue(context, R.attr.accentThreeColor).data
        whiteColor = ContextCompat.getColor(context, R.color.white_one)

        // The map is display-only, so the container takes no clicks.
        mapContainer.isClickable = false
    }

    fun onCreate() {
        mapFragment.getMapAsync(this)
    }

    fun onResume() {
        mapFragment.onResume()
    }

    fun onPause() {
        mapFragment.onPause()
    }

    fun onStart() {
        mapFragment.onStart()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        // Throws if called with a null bundle.
        mapFragment.onSaveInstanceState(outState!!)
    }

    fun onStop() {
        mapFragment.onStop()
    }

    fun onLowMemory() {
        mapFragment.onLowMemory()
    }

    fun onDestroyView() {
        // A NullPointerException while destroying the map view is swallowed so teardown does not
        // crash.
        try {
            mapFragment.onDestroyView()
        } catch (e: NullPointerException) {
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Only the first ready map is configured; later callbacks are ignored so the style and
        // marker are not applied twice.
        if (map != null) {
            return
        }
        map = googleMap
        map?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                mapContainer.context,
                R.raw.google_map_style
            )
        )
        map?.uiSettings?.apply {
            setAllGesturesEnabled(false)
            isZoomGesturesEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }

        // Add initial data
        location?.also { assetLocation ->
            map?.setSourceFeature(
                ASSET_MARKER_SOURCE,
                MojioFeature(
                    assetId = POINT_ID,
                    latLng = assetLocation,
                    imageId = POINT_IMAGE_ID
                )
            )
            // Registers the placeholder under the id the feature refers to; setBitmap later
            // replaces it under the same id.
            map?.addBitmap(id = POINT_IMAGE_ID, bitmap = bitmap)
        }

        // Set Camera
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM))
    }

    /**
     * Before the map is ready only the field is updated, and onMapReady then draws that stored
     * bitmap.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        map?.addBitmap(id = POINT_IMAGE_ID, bitmap = this.bitmap)
    }

    companion object {
        private const val POINT_ID = "POINT_ID"
        private const val POINT_IMAGE_ID = "POINT_IMAGE_ID"
        private const val ASSET_MARKER_SOURCE = "ASSET_MARKER_SOURCE"
        private const val ZOOM = 16f
    }
}
