/*
 * Shows an editable geofence on a Google map hosted in a child map fragment, and turns touches
 * into moves of the whole shape or of single polygon vertices. setGeofence stores the geofence,
 * and invalidate redraws it as a circle or polygon and can fit the camera to it, but only after
 * onMapReady and the layout callback onMapLayout have both run. onTouch hit-tests the centre and
 * edge markers in lat/lng space, changes the geofence's region during a drag, and tells
 * GeofenceChangedListener on each move and on release. Drawing is throttled through drawHandler.
 * The host must forward its lifecycle calls, and onResume is what requests the map.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.CancelableCallback
import com.google.android.gms.maps.GoogleMap.OnMapClickListener
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolygonOptions
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.GeofenceShape
import io.moj.mobile.android.motion.data.model.values.Region
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.TouchableGoogleMapFragment
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.removeFeature
import io.moj.mobile.android.motion.util.extension.removeFeatures
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.android.motion.util.isPolygonal
import io.moj.mobile.android.motion.util.isRound
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.mobile.module.utility.android.view.ThemeUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The host gets onGeofenceChanged during drags and mode changes, and reverseGeocodeGeofence once a
 * drag ends; onLockedMapClicked fires for taps while gestures are locked.
 */
class GeofenceEditMapPresenter(
    val fragmentManager: FragmentManager,
    private val mapContainer: View,
    private val mapContainerOverflow: View,
    config: GeofenceEditMapConfiguration,
    private val geofenceChangedListener: GeofenceChangedListener,
    private var mapInteractionListener: GeofenceMapInteractionListener
) : View.OnTouchListener,
    OnMapReadyCallback,
    MapUtils.MapLayoutListener,
    CancelableCallback,
    OnMapClickListener,
    OnMarkerClickListener {

    /**
     * ROUND keeps a centre and radius; SIX_POINT keeps a polygon built from that circle by
     * GeofenceUtils.createSixPointGeofence.
     */
    enum class GeofenceMode {
        ROUND,
        SIX_POINT
    }

    interface GeofenceChangedListener {

        fun onGeofenceChanged()

        fun reverseGeocodeGeofence(geofence: Geofence)
    }

    interface GeofenceMapInteractionListener {
        fun onLockedMapClicked()
    }

    private val mapFragment: TouchableGoogleMapFragment
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The geofence given to setGeofence; drags and mode switches write into its region rather than
     * a new object.
     */
    private var geofence: Geofence? = null
    /**
     * Hit-test target for dragging the whole shape; set by setCenter on every draw while the map
     * is unlocked.
     */
    private var mapCenterPoint: MojioFeature? = null
    /**
     * Regions stashed by setMode so that switching back to a mode restores the shape last used
     * there; clearMap forgets both.
     */
    private var previousCircularRegion: Region? = null
    private var previousSixPointRegion: Region? = null

    /**
     * Set by onMapLayout; until then invalidate and updateUiSettings do nothing, and onMapReady
     * ignores further calls.
     */
    private var isMapLayoutResolved: Boolean = false

    private var map: GoogleMap? = null
    /**
     * Holds whichever of circle or polygon is on the map; the draw methods remove the other one so
     * that only one is shown.
     */
    private var geofencePolygon: GeofenceShape? = null

    /**
     * True when gestures are off: touches are ignored, taps go to onLockedMapClicked, markers are
     * hidden and the fill uses the disabled colour.
     */
    private var mapLocked: Boolean = false

    /**
     * Returning false lets the map keep its default marker handling after the icon swap.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (mapLocked) {
            return false
        }

        selectedMarker = marker
        marker.setIcon(markerIconUnselected?.toBitmapDescriptor())
        marker.setIcon(markerIconSelected?.toBitmapDescriptor())
        return false
    }

    override fun onMapClick(point: LatLng) {
        if (mapLocked) {
            mapInteractionListener.onLockedMapClicked()
        }
    }

    private var selectedMarker: Marker? = null

    /**
     * Vertex markers in polygon order, so that the feature id "FEATURE_ID_n" matches list index
     * n-1; rebuilt by setSixMarkers.
     */
    private val mapEdgePoints = arrayListOf<MojioFeature>()
    private var selectedFeature: MojioFeature? = null
    /**
     * True between a pointer-0 down on a marker and its release; it keeps map gestures off while a
     * drag is in progress.
     */
    private var isMarkerDragging = false
    /**
     * Time of the last drawGeofence call that actually drew, read in the same units as
     * DRAW_THROTTLE_MS.
     */
    private var lastMoveDrawTimestamp = 0L
    /**
     * Deferred redraw posted by drawGeofence when a call comes within the throttle window, so the
     * last change is still drawn.
     */
    private val drawRunnable = Runnable {
        drawGeofence()
    }

    private val drawHandler = Handler(Looper.getMainLooper())

    /**
     * The camera target, or null until onMapReady has stored the map.
     */
    val center: LatLng?
        get() = map?.cameraPosition?.target

    private var markerIconUnselected: Bitmap? = null
    private var markerIconSelected: Bitmap? = null

    init {
        // With no initial camera the fragment opens at its default position; otherwise it starts
        // centred on config.initialCamera.
        mapFragment = if (config.initialCamera == null) {
            TouchableGoogleMapFragment.newInstance()
        } else {
            val options = GoogleMapOptions().camera(
                CameraPosition.Builder().target(
                    config.initialCamera
                ).build()
            )
            TouchableGoogleMapFragment.newInstance(options)
        }

        // The touch listener sees raw events before the map does; onTouch always returns false, so
        // the map still gets them.
        mapFragment.setOnTouchListener(this)

        fragmentManager.beginTransaction()
            .replace(mapContainer.id, mapFragment)
            .commit()

        // Both marker bitmaps are built once here; setupLayers registers them with the map under
        // the MARKER_IMAGE keys.
        markerIconUnselected = MapMarkerUtils.buildGeofenceMarker(
            context,
            R.drawable.img_geofence_shape_marker_unselected
        )
        markerIconSelected = MapMarkerUtils.buildGeofenceMarker(
            context,
            R.drawable.img_geofence_shape_marker_selected
        )
    }

    /**
     * Switching to ROUND needs a geofence with a region, because the polygon check dereferences it
     * with !!.
     */
    fun setMode(mode: GeofenceMode) {
        when (mode) {
            GeofenceMode.ROUND -> {
                // Leaving polygon mode: keep the polygon for later and bring back the last circle,
                // if one was stashed.
                if (geofence?.isRound == false) {
                    previousSixPointRegion = geofence?.region
                    previousCircularRegion?.let { geofence?.region = it }
                }

                // No stashed circle, so the region still holds a polygon: it becomes a circle at
                // the polygon's centre, with its radius capped by the resource maximum. With a
                // radius of 800 and a cap of 500, the circle gets radius 500.
                if (geofence!!.region!!.polygon != null) {
                    val geofenceMaxRadiusMeters =
                        (mapFragment.context!!.resources.getInteger(R.integer.geofence_max_radius_meters)).toFloat()
                    val radius = GeofenceUtils.getRadius(geofence)!!
                    GeofenceUtils.setRound(
                        geofence,
                        GeofenceUtils.getCenter(geofence)!!,
                        min(radius, geofenceMaxRadiusMeters)
                    )
                }
            }
            GeofenceMode.SIX_POINT -> {
                // Leaving round mode: keep the circle and bring back the last polygon, if one was
                // stashed.
                if (geofence?.isRound == true) {
                    previousCircularRegion = geofence?.region
                    previousSixPointRegion?.let { geofence?.region = it }
                }

                // This runs only when no polygon was restored and the region still has a non-zero
                // radius; the six points are generated around that centre and radius.
                if (geofence?.isRound == true && geofence?.region?.radius != null && geofence?.region?.radius != 0f) {
                    GeofenceUtils.setPolygon(
                        geofence,
                        GeofenceUtils.createSixPointGeofence(
                            geofence!!.region!!.lat,
                            geofence!!.region!!.lng,
                            geofence!!.region!!.radius!!
                        )
                    )
                }
            }
        }
        drawGeofence()
    }

    fun onResume() {
        mapFragment.onResume()
        // Asks for the map on every resume; onMapReady returns early once layout is resolved, so
        // setup runs once.
        mapFragment.getMapAsync(this)
    }

    fun onPause() {
        mapFragment.onPause()
    }

    fun onStart() {
        mapFragment.onStart()
    }

    fun onSaveInstanceState(outState: Bundle?) {
        mapFragment.onSaveInstanceState(outState!!)
    }

    fun onStop() {
        mapFragment.onStop()
    }

    fun onLowMemory() {
        mapFragment.onLowMemory()
    }

    /**
     * A NullPointerException from the fragment here is swallowed.
     */
    fun onDestroyView() {
        try {
            mapFragment.onDestroyView()
        } catch (ignored: NullPointerException) {
        }
    }

    override fun onMapReady(map: GoogleMap) {
        // Repeat callbacks from later onResume calls stop here once the first setup has finished.
        if (isMapLayoutResolved) return

        // Hides the overflow view once the map is ready.
        mapContainerOverflow.visibility = View.INVISIBLE

        this.map = map
        this.map?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                mapFragment.context,
                R.raw.google_map_style
            )
        )

        this.map?.apply {

            val context = mapFragment.context ?: return@apply
            val topPadding = context.resources.getDimension(R.dimen.map_compass_top_padding_geofence)
                .toInt()

            // A fixed starting zoom; invalidate later replaces it with bounds that fit the
            // geofence when it moves the camera.
            moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_CAMERA_ZOOM))

            // Top padding keeps the compass clear of overlapping UI; setMapPaddings can replace it
            // later.
            setPadding(0, topPadding, 0, 0)

            setOnMapClickListener(this@GeofenceEditMapPresenter)
            setOnMarkerClickListener(this@GeofenceEditMapPresenter)

            // Passes this as the MapLayoutListener; onMapLayout then marks layout resolved and
            // draws any geofence already set.
            MapUtils.initializeMapLayout(mapFragment.view!!, this@GeofenceEditMapPresenter)

            // Setup Custom Layers
            setupLayers()
        }
    }

    /**
     * Drawing and camera fitting wait for this callback, because invalidate returns early until
     * isMapLayoutResolved is true.
     */
    override fun onMapLayout(mapView: View) {
        isMapLayoutResolved = true
        invalidate()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (mapLocked || v == null || event == null || map == null || map!!.projection == null) return false

        val viewContainer = ViewUtils.getScreenPosition(v)
        // Converts raw screen coordinates into coordinates inside the map view, which the
        // projection needs.
        val x = event.rawX.toInt() - viewContainer.x.toInt()
        val y = event.rawY.toInt() - viewContainer.y.toInt()
        val touchPosition = Point(x, y)
        val touchLatLng = map!!.projection.fromScreenLocation(touchPosition)
        val touchRect: RectF = MapUtils.buildTouchRectFromPoint(context, touchPosition)

        // The touch rectangle is moved into lat/lng space with longitude as x and latitude as y.
        // Top takes the southern (bottom-right) latitude and bottom the northern one, so top <
        // bottom as RectF.contains requires. This assumes the map is north-up, and rotation
        // gestures stay disabled in enableMapInteraction.
        val touchLatLngRect = RectF()
        val leftTopLatLng =
            map!!.projection.fromScreenLocation(Point(touchRect.left.toInt(), touchRect.top.toInt()))
        val rightBottomLatLng =
            map!!.projection.fromScreenLocation(Point(touchRect.right.toInt(), touchRect.bottom.toInt()))
        touchLatLngRect.left = leftTopLatLng.longitude.toFloat()
        touchLatLngRect.top = rightBottomLatLng.latitude.toFloat()
        touchLatLngRect.right = rightBottomLatLng.longitude.toFloat()
        touchLatLngRect.bottom = leftTopLatLng.latitude.toFloat()
        // Vertex markers win over the centre marker when both lie under the finger.
        val matchedEdgePoint =
            mapEdgePoints.find { touchLatLngRect.contains(it.latLng.longitude.toFloat(), it.latLng.latitude.toFloat()) }
        val matchedCenterPoint = mapCenterPoint.takeIf {
            it?.latLng?.run {
                touchLatLngRect.contains(
                    longitude.toFloat(),
                    latitude.toFloat()
                )
            } == true
        }
        val matchedFeatureId = (matchedEdgePoint ?: matchedCenterPoint)?.assetId

        // The id of the feature being dragged, read before this event changes selectedFeature.
        val currentlySelectedCenter = selectedFeature?.assetId
        // Gets the pointer index from the action bits and then its id, so only the first pointer
        // (id 0) can start, move or end a drag.
        val pointerIndex = event.action.and(MotionEvent.ACTION_POINTER_ID_MASK)
        val pointerId = event.getPointerId(pointerIndex shr MotionEvent.ACTION_POINTER_ID_SHIFT)

        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // A drag starts only when nothing is selected yet, so a second finger cannot take
                // over, and map gestures are turned off so the map does not pan under the finger.
                if (selectedFeature == null && matchedFeatureId != null && pointerId == 0) {
                    isMarkerDragging = true
                    enableMapInteraction(false)
                    selectedFeature = matchedEdgePoint ?: matchedCenterPoint
                }
            }
            MotionEvent.ACTION_MOVE -> {

                if (mapLocked ||
                    selectedFeature == null ||
                    pointerId != 0
                ) {
                    return false
                }
                // The centre id is checked first because "FEATURE_ID_CENTER" also starts with the
                // vertex prefix "FEATURE_ID_".
                if (currentlySelectedCenter == FEATURE_ID_CENTER) {
                    // MOVE BY CENTER
                    moveGeofenceToNewLocation(touchLatLng)
                    geofenceChangedListener.onGeofenceChanged()
                } else if (currentlySelectedCenter!!.startsWith(FEATURE_ID_POINT)) {
                    // MOVE BY EDGES
                    val index =
                        currentlySelectedCenter.split(FEATURE_ID_POINT)[1].toInt().minus(1)

                    val polygonCoordinates = GeofenceUtils.getPolygonCoordinates(geofence)
                    if (!polygonCoordinates.isNullOrEmpty()) {
                        val currentPolygonPoints = polygonCoordinates!!.toMutableList()

                        // The move is tried on a copy first; the geofence changes only if the new
                        // outline does not cross itself, so a move that would cross is dropped.
                        currentPolygonPoints[index] = touchLatLng

                        if (isSixPointGeofenceShapeValid(currentPolygonPoints)) {
                            GeofenceUtils.setCoordinateAtIndex(geofence, index, touchLatLng)
                            // Redraws without moving the camera, so the map stays still under the
                            // finger.
                            invalidate(false)
                            geofenceChangedListener.onGeofenceChanged()
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // Ending the drag turns gestures back on and asks for a single reverse-geocode of
                // the final shape, not one per move.
                if (selectedFeature != null && pointerId == 0) {
                    selectedFeature = null // unregister selected feature
                    isMarkerDragging = false
                    enableMapInteraction(true)
                    geofence?.let { geofenceChangedListener.reverseGeocodeGeofence(it) }

                }
            }
        }
        return false
    }

    /**
     * By default the camera is fitted to the new geofence; moveCameraOnSliderUpdate widens the
     * bounds by 10% and cuts the padding to a tenth.
     */
    fun setGeofence(geofence: Geofence, moveCamera: Boolean = true, moveCameraOnSliderUpdate: Boolean = false) {
        this.geofence = geofence
        invalidate(moveCamera, moveCameraOnSliderUpdate)
    }

    /**
     * A round geofence with a non-zero radius has its centre moved in place; a polygon has every
     * vertex shifted by the same offset.
     */
    fun moveGeofenceToNewLocation(center: LatLng, moveCamera: Boolean = false) {
        if (geofence?.isRound == true && geofence?.region?.radius != null && geofence?.region?.radius != 0f) {
            geofence?.region?.lat = center.latitude
            geofence?.region?.lng = center.longitude
            invalidate(moveCamera)
            return
        } else if (geofence?.region?.polygon != null) {
            moveSixPointGeofence(center)
        }
        invalidate(moveCamera)
    }

    fun allowMapGestures(mode: Boolean) {
        // Only stores the flag; onTouch reads it at once, and gesture settings and marker
        // visibility follow on the next invalidate or draw.
        mapLocked = !mode
    }

    fun clearMap() {
        previousCircularRegion = null
        previousSixPointRegion = null
        geofencePolygon?.remove()
        geofencePolygon = null
    }

    /**
     * Does nothing before map layout resolves, so a geofence set earlier is drawn only once
     * onMapLayout calls this.
     */
    private fun invalidate(moveCamera: Boolean = true, moveCameraOnSliderUpdate: Boolean = false) {
        if (!isMapLayoutResolved) return
        updateUiSettings()
        drawGeofence()

        if (moveCamera) {
            // The camera move is posted to the main looper so it runs after the current draw work.
            handler.post {
                val boundsIncrement = if (moveCameraOnSliderUpdate) 1.1 else 1.0
                getGeofenceLatLngBounds(boundsIncrement)?.let {
                    // move the camera
                    val mapWidth = mapContainer.context.resources.displayMetrics.widthPixels
                    val mapHeight = mapContainer.context.resources.displayMetrics.heightPixels
                    // Padding is a share of the shorter screen side: on a 1080x2340 display, 1080
                    // * 0.15 = 162 px, or about 16 px for a slider update.
                    var mapPadding = (min(mapWidth, mapHeight) * MAP_INTENDED_PADDING_RATE)

                    if (moveCameraOnSliderUpdate) {
                        mapPadding *= 0.1 // Change map padding for slider update
                    }
                    val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                        it,
                        mapWidth,
                        mapHeight,
                        mapPadding.roundToInt()
                    )
                    map?.moveCamera(cameraUpdate)
                }
            }
        }
    }

    /**
     * Throttle: if the last real draw was at 1000 and this call comes at 1050, then 1000 + 67 is
     * not below 1050, so the draw is posted for 67 ms later. Each new call replaces the pending
     * one.
     */
    private fun drawGeofence() {
        val currentTime = LocalTimeUtils.getCurrentLocalTime(mapContainer.context)

        if (lastMoveDrawTimestamp + DRAW_THROTTLE_MS < currentTime) {
            lastMoveDrawTimestamp = currentTime
            drawHandler.removeCallbacks(drawRunnable)

            // A round geofence with a non-zero radius is drawn as a circle with only the centre
            // marker; otherwise a polygon region is drawn with its vertex markers and a computed
            // centre.
            if (this.geofence?.isRound == true && this.geofence?.region?.radius != null && this.geofence?.region?.radius != 0f) {
                drawGeofenceCircle(
                    this.geofence!!,
                    LatLng(
                        this.geofence?.region!!.lat,
                        this.geofence?.region!!.lng
                    ),
                    this.geofence?.region!!.radius!!.toDouble()
                )
                setSixMarkers(false)
                setCenter(LatLng(this.geofence?.region!!.lat, this.geofence?.region!!.lng))
            } else if (this.geofence?.region?.polygon != null) {
                drawGeofenceAreaShape(
                    this.geofence!!,
                    GeofenceUtils.getPolygonCoordinates(geofence)?.toList()
                )
                setSixMarkers(true)
                setCenter(GeofenceUtils.getCenter(geofence))
            }
        } else {
            drawHandler.removeCallbacks(drawRunnable)
            drawHandler.postDelayed(
                drawRunnable,
                DRAW_THROTTLE_MS
            )
        }
    }

    private fun drawGeofenceCircle(geofence: Geofence, center: LatLng, radius: Double) {
        val primaryBackgroundColorInt = ThemeUtils.getTypedValue(
            context,
            R.attr.primaryBackgroundColor
        ).data
        val disabledColorInt = ContextCompat.getColor(
            context,
            R.color.greyish_brown
        )

        // Colour values are fixed when a shape is created; later calls only update its geometry.
        val geofenceMarkerStrokeColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
        val geofenceMarkerColor =
            ColorUtils.setAlphaComponent(
                if (!mapLocked) primaryBackgroundColorInt else disabledColorInt,
                TWENTY_PERCENT_ALPHA.toInt()
            )

        // Removes any polygon so that the circle replaces it instead of sitting on top of it.
        geofencePolygon?.polygon?.remove()
        geofencePolygon?.polygon = null

        // The circle is reused while it exists, so each throttled redraw only changes its centre
        // and radius.
        if (geofencePolygon?.circle == null) {
            val shape = GeofenceShape()
            shape.circle = map!!.addCircle(
                CircleOptions()
                    .center(center)
                    .radius(radius)
                    .strokeColor(geofenceMarkerStrokeColor)
                    .strokeWidth(
                        context.resources.getInteger(R.integer.geofence_border_width).toFloat()
                    )
                    .fillColor(geofenceMarkerColor)
            )
            geofencePolygon = shape
        } else {
            geofencePolygon?.circle?.center = center
            geofencePolygon?.circle?.radius = radius
        }
    }

    private fun drawGeofenceAreaShape(geofence: Geofence, geofenceShape: List<LatLng>?) {
        val primaryBackgroundColorInt = ThemeUtils.getTypedValue(
            context,
            R.attr.primaryBackgroundColor
        ).data
        val disabledColorInt = ContextCompat.getColor(
            context,
            R.color.greyish_brown
        )

        val geofenceMarkerStrokeColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
        val geofenceMarkerColor =
            ColorUtils.setAlphaComponent(
                if (!mapLocked) primaryBackgroundColorInt else disabledColorInt,
                TWENTY_PERCENT_ALPHA.toInt()
            )

        // Removes any circle so that the polygon replaces it.
        geofencePolygon?.circle?.remove()
        geofencePolygon?.circle = null

        if (geofencePolygon?.polygon == null) {
            val shape = GeofenceShape()
            shape.polygon = map!!.addPolygon(
                PolygonOptions()
                    .addAll(geofenceShape)
                    .strokeColor(geofenceMarkerStrokeColor)
                    .strokeWidth(
                        context.resources.getInteger(R.integer.geofence_border_width).toFloat()
                    )
                    .fillColor(geofenceMarkerColor)
            )
            geofencePolygon = shape
        } else {
            geofencePolygon?.polygon?.points = geofenceShape
        }
    }

    /**
     * Gives bounds around the centre and radius when GeofenceUtils reports both, scaled by
     * radiusIncrement (radius 200 with 1.1 gives 220). Otherwise a polygonal geofence gets the
     * bounds of its vertices, and anything else gives null, so no camera move.
     */
    private fun getGeofenceLatLngBounds(radiusIncrement: Double = 1.0): LatLngBounds? {
        val center = GeofenceUtils.getCenter(geofence)
        val radius = GeofenceUtils.getRadius(geofence)?.let { it * radiusIncrement }

        return if (center != null && radius != null && radius != 0.0) {
            MapUtils.getBoundsForCircle(center, radius)
        } else if (geofence?.isPolygonal == true) {
            val builder = LatLngBounds.Builder()
            GeofenceUtils.getPolygonCoordinates(geofence)
                ?.forEach {
                    builder.include(it)
                }
            builder.build()
        } else {
            null
        }
    }

    private val context: Context
        get() = mapContainer.context

    fun setMapPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        map?.setPadding(left, top, right, bottom)
    }

    override fun onCancel() {
    }

    override fun onFinish() {
    }

    /**
     * Each vertex keeps its offset from the old centre relative to newCenter; this needs a centre
     * from GeofenceUtils, which is dereferenced with !!.
     */
    private fun moveSixPointGeofence(newCenter: LatLng) {
        val center = GeofenceUtils.getCenter(geofence)!!
        val pointA = GeofenceUtils.getPolygonCoordinates(geofence)
        val newPoints = mutableListOf<LatLng>()
        pointA?.forEach {
            newPoints.add(LocationUtils.moveLatLngWithBasePoints(it, center, newCenter))
        }
        GeofenceUtils.setPolygon(geofence, newPoints)
    }

    private fun updateUiSettings() {
        if (!isMapLayoutResolved) return

        // Gestures are on only when the map is unlocked and no marker is being dragged.
        enableMapInteraction(!mapLocked && !isMarkerDragging)
    }

    private fun enableMapInteraction(enabled: Boolean) {
        map?.uiSettings?.apply {
            setAllGesturesEnabled(enabled)
            isZoomGesturesEnabled = enabled
            isTiltGesturesEnabled = enabled
            // Rotation always stays off, whatever the value of enabled.
            isRotateGesturesEnabled = false
        }
    }

    /**
     * Treats the points as a closed ring, with the last point joined to the first, and rejects it
     * if any two edges cross.
     */
    private fun isSixPointGeofenceShapeValid(points: List<LatLng>?): Boolean {
        if (points == null) return false
        // check two modify lines intersection
        val lines = mutableListOf<Pair<LatLng, LatLng>>()
        for (i in points.indices) {
            lines.add(points[i] to if (i == points.size.minus(1)) points[0] else points[i + 1])
        }
        for (i in 0 until lines.size - 1) {
            for (j in i + 1 until lines.size) {
                // ignore two adjacent lines
                if (abs((i - j)) == 1) continue
                if (i == 0 && j == lines.size - 1) continue

                val line1 = lines[i]
                val line2 = lines[j]
                if (LocationUtils.intersects(
                        line1.first,
                        line1.second,
                        line2.first,
                        line2.second
                    )
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Related to custom layers
     */

    //region Private Methods - Custom Layers
    private fun setupLayers() {

        // Both keys use the unselected bitmap, so centre and vertex markers look the same.
        map!!.addBitmap(MARKER_IMAGE, markerIconUnselected)
        map!!.addBitmap(MARKER_IMAGE_CENTER, markerIconUnselected)

    }

    private fun setCenter(latLng: LatLng?) {
        // When locked or without a centre, the centre marker comes off the map; mapCenterPoint
        // still holds the last feature.
        if (mapLocked || latLng == null) {
            mapCenterPoint?.let {
                map?.removeFeature(CENTER_MARKER_SOURCE, it)
            }
            return
        }

        mapCenterPoint = MojioFeature(
            FEATURE_ID_CENTER,
            latLng,
            MARKER_IMAGE_CENTER,
            anchorPos = AnchorPos.CENTER
        ).also {
            map?.setSourceFeature(CENTER_MARKER_SOURCE, it)
        }

    }

    private fun setSixMarkers(show: Boolean) {
        // Vertex markers are removed from the map and the list while locked or in circle mode, so
        // onTouch cannot match them.
        if (mapLocked || !show) {
            map?.removeFeatures(SIX_POINT_MARKER_SOURCE, mapEdgePoints)
            mapEdgePoints.clear()
            return
        }
        mapEdgePoints.clear()
        // Needs polygon coordinates; drawGeofence calls this with true only when the region has a
        // polygon.
        val polygonCoordinates = GeofenceUtils.getPolygonCoordinates(geofence)!!
        polygonCoordinates.forEachIndexed { index, latLng ->
            val newIndex = index.plus(1)
            MojioFeature(
                FEATURE_ID_POINT + newIndex,
                latLng,
                MARKER_IMAGE,
                anchorPos = AnchorPos.CENTER
            ).also {
                mapEdgePoints.add(it)
            }
        }

        map?.setSourceFeatures(SIX_POINT_MARKER_SOURCE, mapEdgePoints)

    }

    //endregion

    companion object {

        /**
         * Share of the shorter screen side used as camera padding when fitting bounds.
         */
        private const val MAP_INTENDED_PADDING_RATE = 0.15

        /**
         * Minimum gap between two real draws; calls that come sooner are put off by this much.
         */
        private const val DRAW_THROTTLE_MS = 67L

        private const val DEFAULT_CAMERA_ZOOM = 18f

        /**
         * 0.2 * 255 = 51.0, which becomes alpha 51 when toInt() is applied.
         */
        private const val TWENTY_PERCENT_ALPHA = 0.2 * 255

        private const val MARKER_IMAGE = "MARKER_IMAGE"
        private const val MARKER_IMAGE_CENTER = "MARKER_IMAGE_CENTER"
        private const val SIX_POINT_MARKER_SOURCE = "SIX_POINT_MARKER_SOURCE"
        private const val CENTER_MARKER_SOURCE = "CENTER_MARKER_SOURCE"

        private const val FEATURE_ID_CENTER = "FEATURE_ID_CENTER"
        /**
         * Prefix for vertex ids; FEATURE_ID_CENTER also starts with it, which is why onTouch tests
         * for the centre first.
         */
        private const val FEATURE_ID_POINT = "FEATURE_ID_"
    }
}
