/*
 * Shows a geofence on a non-interactive Google map inside a given container and frames the camera
 * on it. The constructor puts a SupportMapFragment into the container at once, and the host
 * forwards its lifecycle calls through the matching methods here. onCreate asks for the map, and
 * onMapReady then draws either a circle from the center and radius or a polygon from the encoded
 * polyline. It also places the asset marker and fits the camera to the shape. If there is no
 * usable shape, it hides the container and draws nothing else. The marker bitmap is kept in a
 * field, so setBitmap works whether it is called before or after the map is ready.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.IntegerRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.module.utility.android.view.ThemeUtils

import kotlin.math.min
import kotlin.math.roundToInt

class GeofenceNotificationMapPresenter(
    val fragmentManager: FragmentManager,
    private val mapContainer: View,
    private val assetLocation: LatLng?,
    private val geofenceCenter: LatLng?,
    private val geofenceRadius: Double?,
    private val geofencePolyline: String?,
    @IntegerRes private val strokeWidthId: Int,
    @ColorInt private val strokeColor: Int
) : OnMapReadyCallback {
    companion object {
        private const val POINT_IMAGE_ID = "POINT_IMAGE_ID"
        private const val POINT_ID = "POINT_ID"
        private const val ASSET_MARKER_SOURCE = "ASSET_MARKER_SOURCE"
    }

    /**
     * The first camera target is the asset location. onMapReady later moves the camera to the
     * shape's bounds.
     */
    private var mapFragment: SupportMapFragment =
        SupportMapFragment.newInstance(GoogleMapOptions().camera(CameraPosition.Builder().target(assetLocation).build()))

    private var bitmap: Bitmap? = null
    private var map: GoogleMap? = null

    @ColorInt private var accentColor = 0
    @ColorInt private var whiteColor = 0

    /**
     * The fragment replace is committed here, so mapContainer must have a view id before
     * construction. onCreate must be called afterwards to receive onMapReady.
     */
    init {
        mapContainer.isVisible = true
        fragmentManager.beginTransaction()
            .replace(mapContainer.id, mapFragment)
            .commit()

        accentColor = ThemeUtils.getTypedValue(mapContainer.context, R.attr.accentThreeColor).data
        whiteColor = ContextCompat.getColor(mapContainer.context, R.color.white_one)

        mapContainer.isClickable = false
    }

    fun onCreate() {
        mapFragment.getMapAsync(this)
    }

    fun onResume() = mapFragment.onResume()

    fun onPause() = mapFragment.onPause()

    fun onStart() = mapFragment.onStart()

    fun onSaveInstanceState(outState: Bundle?) = mapFragment.onSaveInstanceState(outState!!)

    fun onStop() = mapFragment.onStop()

    fun onLowMemory() = mapFragment.onLowMemory()

    fun onDestroyView() {
        try {
            mapFragment.onDestroyView()
        } catch (ignored: NullPointerException) {}
    }

    /**
     * Only the first map delivered is set up, so a repeated callback adds no second shape or
     * marker.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        if (map != null) return
        map = googleMap

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapContainer.context, R.raw.google_map_style))

        map?.apply {
            if (mapFragment.context == null) return
            uiSettings.apply {
                setAllGesturesEnabled(false)

                isZoomGesturesEnabled = false
                isRotateGesturesEnabled = false
                isTiltGesturesEnabled = false
            }

            var builder: LatLngBounds? = null
            // The fill is the accent colour at alpha 0.05 × 255 = 12.75, which toInt truncates to
            // 12.
            val pressedColor = ColorUtils.setAlphaComponent(
                ThemeUtils.getTypedValue(mapContainer.context, R.attr.accentOneColor).data,
                .05f.times(255).toInt()
            )
            // A polyline takes priority: the circle is drawn only when there is no polyline and
            // both center and radius are present.
            if (geofencePolyline == null &&
                geofenceCenter != null &&
                geofenceRadius != null
            ) {
                val circle = CircleOptions()
                    .radius(geofenceRadius)
                    .center(geofenceCenter)
                    .strokeColor(strokeColor)
                addCircle(
                    circle
                        .strokeWidth(mapContainer.context.resources.getInteger(strokeWidthId).toFloat())
                        .fillColor(pressedColor))
                // The bounds cover the circle and, if known, the asset, so the camera frames both.
                builder = buildBoundsFromGeofence(geofenceCenter, geofenceRadius).let { if (assetLocation != null) it.including(assetLocation) else it }
            } else if (geofencePolyline != null) {
                val decodedPolygon = PolyUtil.decode(geofencePolyline)
                val polygonPoints = decodedPolygon.map {LatLng(it.latitude, it.longitude) }
                // A polyline that decodes to zero or one point hides the map instead of drawing a
                // shape.
                if (polygonPoints.size > 1) {
                    addPolygon(
                        PolygonOptions()
                            .addAll(polygonPoints)
                            .strokeColor(ThemeUtils.getTypedValue(mapContainer.context, R.attr.accentOneColor).data)
                            .strokeWidth(mapContainer.context.resources.getInteger(R.integer.geofence_border_width).toFloat())
                            .fillColor(pressedColor)
                    )
                    val boundsBuilder = LatLngBounds.Builder()
                    polygonPoints.forEach {
                        boundsBuilder.include(it)
                    }
                    builder = boundsBuilder.build()
                } else {
                    mapContainer.isVisible = false
                }
            } else {
                mapContainer.isVisible = false
            }

            // Both hide paths set the container to GONE, so nothing else is added in those cases.
            if (mapContainer.isGone) return
            // Re-applies any bitmap passed to setBitmap before the map was ready, so the marker
            // image under POINT_IMAGE_ID is present.
            setBitmap(bitmap)
            if (assetLocation != null) {
                setSourceFeature(
                    ASSET_MARKER_SOURCE,
                    MojioFeature(
                        POINT_ID, assetLocation,
                        POINT_IMAGE_ID
                    )
                )
            }
            if (builder != null) {
                val width = mapContainer.context.resources.displayMetrics.widthPixels
                val height = mapContainer.context.resources.displayMetrics.heightPixels
                // The padding is 40% of the shorter screen side. For example, a 1080×1920 display
                // gives 432 px.
                moveCamera(CameraUpdateFactory.newLatLngBounds(builder, width, height, min(width, height).times(.40).roundToInt()))
            }
        }
    }

    /**
     * The bitmap is stored even when the map is still null, so onMapReady can apply it later.
     */
    fun setBitmap(bmp: Bitmap?) {
        bitmap = bmp
        map?.addBitmap(POINT_IMAGE_ID, bmp)
    }

    /**
     * Scaling the radius by √2 and offsetting toward 225° and 45° reaches the corners of the
     * square that encloses the circle. For example, a 100 m radius gives offsets of about 141.4 m,
     * so the bounds contain the whole circle.
     */
    private fun buildBoundsFromGeofence(geofenceCenter: LatLng, geofenceRadius: Double): LatLngBounds {
        val realRadius = geofenceRadius.times(kotlin.math.sqrt(2.0))
        val southWestLocation = MapUtils.computeOffset(geofenceCenter, realRadius, 225.0)
        val northEastLocation = MapUtils.computeOffset(geofenceCenter, realRadius, 45.0)

        val locations = LatLngBounds.Builder()
            .include(LatLng(southWestLocation.latitude, southWestLocation.longitude))
            .include(LatLng(northEastLocation.latitude, northEastLocation.longitude))
        return locations.build()
    }
}
