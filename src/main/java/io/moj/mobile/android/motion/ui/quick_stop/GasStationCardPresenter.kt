package io.moj.mobile.android.motion.ui.quick_stop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.ui.widget.MapViewRoundedCorners
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.decodeBase64Image
import kotlin.math.ceil

class GasStationCardPresenter(private val root: View) {

    companion object {
        private const val MAP_VIEW_HEIGHT_DP = 170f
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12f
        private const val MAP_VIEW_CORNER_RADIUS_DP = 10f
    }

    private val context: Context = root.context

    private lateinit var mapView: MapView
    private val pagerImage: ImageView = root.findViewById(R.id.garage_image_view)

    private val mechanicPointMarker = MapMarkerUtils.buildGasStationMarker(
        context,
        ContextCompat.getDrawable(context, R.drawable.ic_overview_fuel_white),
        context.resolveColorAttr(R.attr.accentOneColor)
    )

    private var card: GasStationCard? = null

    /**
     * A Location card builds a new map view and adds it to root on every call, so calling this
     * twice stacks maps.
     */
    fun displayCard(_card: GasStationCard) {
        card = _card
        when (card) {
            is Photo -> {
                // A Photo card only looks up the layout's map view so that mapView is initialized;
                // no map is created for it.
                mapView = root.findViewById(R.id.map_container_repairpal_location)
                pagerImage.setImageBitmap(decodeBase64Image((card as Photo).base64Image))
            }
            is Location -> {
                initMapView()
                // Passing null gives the map no saved state, so it always starts from the options
                // built in initMapView.
                mapView.onCreate(null)
                mapView.getMapAsync { map ->
                    onMapLoaded(map)
                }
            }
        }
    }

    // Builds a lite-mode map with rounded corners, kept invisible until the map is loaded.
    private fun initMapView() {
        val mapOptions = GoogleMapOptions().apply {
            camera(
                CameraPosition.fromLatLngZoom(
                    (card as Location).latLng,
                    MAP_CAMERA_ZOOM_DEFAULT)
            )
            liteMode(true)
            mapType(GoogleMap.MAP_TYPE_NORMAL)
        }
        val displayMetrics = context.resources.displayMetrics
        // Rounded up so the map never ends up shorter than 170dp, e.g. 170 × 2.625 = 446.25
        // becomes 447px.
        val heightPx = ceil(MAP_VIEW_HEIGHT_DP * displayMetrics.density).toInt()
        mapView = MapViewRoundedCorners(context, mapOptions).apply {
            isClickable = false
            visibility = View.INVISIBLE
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, heightPx)
            val cornerRadiusPx =
                MAP_VIEW_CORNER_RADIUS_DP * context.resources.displayMetrics.density
            cornerRadius = cornerRadiusPx
            (root as ViewGroup).addView(this)
        }
    }

    private fun onMapLoaded(googleMap: GoogleMap) {
        // Uses the application context so the initializer never holds on to the card's view.
        MapsInitializer.initialize(root.context.applicationContext)
        mapView.isVisible = true
        // Clears earlier markers so exactly one station pin is shown.
        googleMap.clear()
        googleMap.uiSettings?.run {
            setAllGesturesEnabled(false)
            isZoomControlsEnabled = false
            isMapToolbarEnabled = false
        }
        val location = (card as Location).latLng
        googleMap.setFeature(
            location.toMojioFeature(AnchorPos.BOTTOM),
            mechanicPointMarker!!
        )
    }
}
