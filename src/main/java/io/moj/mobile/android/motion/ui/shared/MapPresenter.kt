/*
 * Hosts a Google Map fragment inside the given container and keeps its camera, a rotating user
 * marker and its padding in step with device location, compass readings and roadside request data.
 * The owner forwards its lifecycle calls: onCreate requests the map, and onResume/onPause start
 * and stop the location and sensor listeners. Once the map is ready and its layout resolved,
 * marker bitmaps are registered and camera updates take effect; before that, updateCamera and
 * positionPersonMarker return early. The camera target comes from the current MapConfiguration
 * mode (user, roadside or asset list), and any drag on the map switches auto camera off.
 */
package io.moj.mobile.android.motion.ui.shared

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.common.roadside.RoadsideHomeData
import io.moj.mobile.android.motion.ui.shared.streetview.CustomInfoAdapter
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import org.koin.android.ext.android.get

/**
 * Subclasses supply roadside data through allstateResponse and marker lists through
 * setAssetLocationsForCameraUpdate; this base class turns them into camera moves. Location calls
 * are made only after a runtime permission check in registerLocationListener.
 */
@SuppressLint("MissingPermission")
abstract class MapPresenter(
    fragmentManager: FragmentManager,
    fragmentTag: String,
    protected val mapAndNavigationContainer: FrameLayout,
    config: MapConfiguration
) :
    View.OnTouchListener,
    OnMapReadyCallback,
    MapUtils.MapLayoutListener,
    GoogleMap.CancelableCallback,
    GoogleMap.OnInfoWindowClickListener {

    protected var config: MapConfiguration = config
    private val handler: Handler by lazy { Handler() }
    protected var context: Context = mapAndNavigationContainer.context
    protected var allstateResponse: RoadsideHomeData? = null
    var userLocation: LatLng? = null
    private var enablePersonMarker: Boolean = false
    protected var enableCenterOffset: Boolean = false
    protected var rotationInDeg: Float = 0f
        set(value) {
            field = value
        }

    /**
     * Public view of config; assigning it also recomputes the camera, so every mode change made
     * here, in onTouch or in setAssetLocationsForCameraUpdate moves the map at once if it is
     * ready.
     */
    var mapConfig: MapConfiguration
        get() = config
        set(newConfig) {
            config = newConfig
            updateCamera()
        }

    protected var mapFragment: TouchableGoogleMapFragment

    protected var map: GoogleMap? = null

    /**
     * Null until onMapReady has stored the map.
     */
    val mapType
        get() = map?.mapType

    /* private */

    private var latLngListForCameraZoom: List<LatLng> = mutableListOf()

    private var locationManager: LocationManager? = null
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    private var lastSensorTimestamp = 0L
    /**
     * Latest accelerometer and magnetometer readings; a heading is computed only once both have
     * arrived.
     */
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    private var mapView: View? = mapAndNavigationContainer.findViewById(R.id.googleMapContainer)
    private val personBitmap = MapMarkerUtils.buildUserMarker(context)
    private var animationTime = 0
    /**
     * Set only in onMapLayout; gates camera updates, marker placement and the satellite toggle.
     */
    private var isMapLayoutResolved: Boolean = false

    /**
     * Receives updates from both network and GPS providers, so a new position from either one
     * replaces userLocation and, in USER mode, recentres the camera.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            userLocation = location?.let {
                LatLng(it.latitude, it.longitude)
            }
            positionPersonMarker()
            if (userLocation != null && config.autoCameraMode == MapConfiguration.AutoCameraMode.USER) {
                updateCamera()
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {
            registerLocationListener()
        }

        // Passing null clears userLocation, which makes positionPersonMarker remove the marker
        // rather than leave it at a stale position.
        override fun onProviderDisabled(provider: String) {
            userLocation = null
            onLocationChanged(null as Location?)
        }
    }

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values.clone()
            }
            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone()
            }

            // Local copies let the nullable mutable fields be smart-cast to non-null for the
            // rotation calculation.
            val gravity = gravity
            val geomagnetic = geomagnetic
            if (gravity != null && geomagnetic != null) {
                val r = FloatArray(9)
                val i = FloatArray(9)
                if (SensorManager.getRotationMatrix(r, i, gravity, geomagnetic)) {
                    val orientation = FloatArray(3)
                    SensorManager.getOrientation(r, orientation)
                    // Azimuth in radians lies in -π..π; adding 360 and taking % 360 maps it to
                    // 0..360, e.g. -90° becomes 270 and 90° stays 90.
                    val degree = (Math.toDegrees(orientation[0].toDouble()) + 360).toFloat() % 360

                    // The marker is redrawn only when the heading changed by at least 15° and more
                    // than SENSOR_THROTTLE has passed since the last accepted reading, so small
                    // jitter and rapid sensor events leave it alone.
                    val diff = Math.abs(degree - rotationInDeg) >= ROTATION_UPDATE_TOLERANCE_ANGLE
                    val timeStamp = LocalTimeUtils.getCurrentLocalTime(context)
                    if (timeStamp > lastSensorTimestamp + SENSOR_THROTTLE && diff) {
                        lastSensorTimestamp = timeStamp
                        rotationInDeg = degree
                        positionPersonMarker()
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * Chooses an initial camera target if the config has one, then replaces whatever sits in the
     * googleMapContainer view with the map fragment; the container must have that child or the
     * non-null assertion throws.
     */
    init {
        val initialCamera = config.initialCamera

        mapFragment = if (initialCamera == null) {
            TouchableGoogleMapFragment.newInstance()
        } else {
            val options = GoogleMapOptions()
                .camera(CameraPosition.Builder().target(initialCamera).build())
            TouchableGoogleMapFragment.newInstance(options)
        }

        fragmentManager.beginTransaction()
            .replace(mapView!!.id, mapFragment, fragmentTag)
            .commit()

        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        // Duration, in milliseconds, for every animateCamera call.
        animationTime = context.resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    /**
     * Must run before the map can become ready; onMapReady and onMapLayout follow from this
     * request.
     */
    open fun onCreate() {
        mapFragment.getMapAsync(this)
    }

    fun onStart() {
        mapFragment.onStart()
    }

    /**
     * Listeners are registered here and removed in onPause, so location and sensor work runs only
     * while the screen is resumed.
     */
    open fun onResume() {
        mapFragment.onResume()

        registerLocationListener()
        registerCompassSensors()
    }

    open fun onPause() {
        mapFragment.onPause()

        unregisterLocationListener()
        unregisterCompassSensors()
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

    fun onDestroyView() {
        try {
            mapFragment.onDestroyView()
        } catch (ex: NullPointerException) {
            // Ignored
        }
    }

    /**
     * Any drag turns auto camera off so the user's panning is not overridden by the next location
     * or data update; returning false leaves the event for the map to handle.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_MOVE && config.autoCameraMode != MapConfiguration.AutoCameraMode.OFF) {
            mapConfig = config.edit().cameraMode(MapConfiguration.AutoCameraMode.OFF).build()
        }
        return false
    }

    /**
     * Rotation gestures are disabled, so the map stays north-up and the marker's rotation alone
     * shows the compass heading. The layout listener is this presenter, so onMapLayout runs next.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map?.setInfoWindowAdapter(CustomInfoAdapter(context))
        map?.setOnInfoWindowClickListener(this)
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))
        map?.apply {
            this.uiSettings.isRotateGesturesEnabled = false
            MapUtils.initializeMapLayout(mapFragment.requireView(), this@MapPresenter)
        }
    }

    /**
     * The flag is set first because positionPersonMarker returns early until the layout is
     * resolved.
     */
    override fun onMapLayout(mapView: View) {
        isMapLayoutResolved = true
        map?.addBitmap("DEFAULT_POINT_IMAGE", MapMarkerUtils.buildLocationPointMarker(context))
        map?.addBitmap(PERSON_MARKER_ID, personBitmap)
        positionPersonMarker()
    }

    fun isMapReady(): Boolean {
        return isMapLayoutResolved
    }

    /**
     * Switches between normal and satellite; any other current map type also becomes normal.
     */
    fun toggleSatelliteView() {
        if (isMapReady().not()) {
            return
        }

        map?.apply {
            mapType = if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                GoogleMap.MAP_TYPE_SATELLITE
            } else {
                GoogleMap.MAP_TYPE_NORMAL
            }
        }
    }

    /**
     * Requests updates from both providers with a 2000 ms minimum interval and 2 m minimum
     * distance, then seeds the marker with the last location held by GoogleApiClientHelper so it
     * appears before the first update. The application context must be App or the assertion
     * throws.
     */
    private fun registerLocationListener() {
        val hasPermission = PermissionUtils.hasPermission(context, ACCESS_FINE_LOCATION) ||
            PermissionUtils.hasPermission(context, ACCESS_COARSE_LOCATION)
        if (hasPermission) {
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                LOCATION_UPDATE_THROTTLE_MS,
                LOCATION_UPDATE_TOLERANCE_METERS,
                locationListener
            )
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                LOCATION_UPDATE_THROTTLE_MS,
                LOCATION_UPDATE_TOLERANCE_METERS,
                locationListener
            )
            locationListener.onLocationChanged(context
                .applicationContext
                .let { it as? App }
                ?.get<GoogleApiClientHelper>()!!
                .lastUserLocation)
        }
    }

    /**
     * Uses the same permission check as registration before removing the listener.
     */
    private fun unregisterLocationListener() {
        val hasPermission = PermissionUtils.hasPermission(context, ACCESS_FINE_LOCATION) ||
            PermissionUtils.hasPermission(context, ACCESS_COARSE_LOCATION)
        if (hasPermission) {
            locationManager?.removeUpdates(locationListener)
        }
    }

    private fun registerCompassSensors() {
        sensorManager?.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        sensorManager?.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI)
    }

    private fun unregisterCompassSensors() {
        sensorManager?.unregisterListener(sensorListener, accelerometer)
        sensorManager?.unregisterListener(sensorListener, magnetometer)
    }

    /**
     * The marker stays hidden until a subclass calls this.
     */
    open fun showPersonMarker() {
        enablePersonMarker = true
        positionPersonMarker()
    }

    /**
     * Does nothing until the map exists, layout is resolved and the marker is enabled; with a
     * location it replaces the person source with one centred, rotated feature, otherwise it sets
     * that source with no features.
     */
    fun positionPersonMarker() {
        val map = map ?: return
        if (!isMapReady()) return
        if (!enablePersonMarker) return
        userLocation?.let {
            map.setSourceFeature(
                PERSON_MARKER_SOURCE,
                MojioFeature(
                    assetId = PERSON_MARKER_ID,
                    latLng = it,
                    imageId = PERSON_MARKER_ID,
                    anchorPos = AnchorPos.CENTER,
                    rotation = rotationInDeg
                )
            )
        }
            ?: map.setSourceFeatures(PERSON_MARKER_SOURCE)
    }

    /**
     * In ROADSIDE mode the list is stored but the camera still follows roadside data; in every
     * other mode the config switches to ASSETS with ALL_BUT_FIRST animation, and the mapConfig
     * setter then fits these points.
     */
    open fun setAssetLocationsForCameraUpdate(latLngList: List<LatLng>) {
        latLngListForCameraZoom = latLngList
        if (mapConfig.autoCameraMode == MapConfiguration.AutoCameraMode.ROADSIDE) {
            updateCamera()
        } else {
            mapConfig = mapConfig.edit()
                .cameraMode(MapConfiguration.AutoCameraMode.ASSETS)
                .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
                .build()
        }
    }

    private var slidingPadding: Float = 0f
    /**
     * slidingPadding is stored at once and changes how a single point is offset in updateCamera;
     * the map padding itself is applied later through the handler.
     */
    open fun setMapBottomPadding(paddingForMapLogo: Float) {
        slidingPadding = paddingForMapLogo
        handler.post { map?.setPadding(0, 0, 0, paddingForMapLogo.toInt()) }
    }

    /**
     * Set after the first instant move, so ALL_BUT_FIRST jumps on its first update and animates
     * afterwards.
     */
    private var didCameraMove: Boolean = false

    /**
     * Picks the points to frame from the current mode; in USER mode with no location yet the
     * camera goes to 0,0.
     */
    open fun updateCamera() {
        if (!isMapReady()) return
        when (config.autoCameraMode) {
            MapConfiguration.AutoCameraMode.OFF -> return
            MapConfiguration.AutoCameraMode.USER -> updateCamera(listOf(userLocation ?: LatLng(0.0, 0.0)))
            MapConfiguration.AutoCameraMode.ROADSIDE -> {
                // APPROACHING centres on the driver alone; ROUTING fits driver and vehicle, or
                // centres on the vehicle when there is no driver location, and leaves the camera
                // unchanged when the vehicle location is missing.
                when (getAllstateShowMode()) {
                    AllstateDisplayMode.NONE -> return
                    AllstateDisplayMode.APPROACHING -> allstateResponse?.driverLocation?.let { driver ->
                        updateCamera(listOf(driver))
                    }
                    AllstateDisplayMode.ROUTING -> {
                        val coordinates = mutableListOf<LatLng>()
                        allstateResponse?.driverLocation?.let(coordinates::add)
                        allstateResponse?.vehicleLocation?.let {
                            if (coordinates.isEmpty()) {
                                updateCamera(listOf<LatLng>(it))
                                // This return exits updateCamera itself, since the lambda passed
                                // to let is inline.
                                return
                            }
                            coordinates.add(it)
                            updateCamera(coordinates)
                        }
                    }
                }
            }
            else -> updateCamera(latLngListForCameraZoom)
        }
    }

    /**
     * Duplicates are ignored when counting points, so [A, A] is treated as one location; an empty
     * list produces no camera change.
     */
    private fun updateCamera(latLngList: List<LatLng>) {
        var cameraUpdate: CameraUpdate? = null

        if (latLngList.distinct().size > 1) {
            val builder = LatLngBounds.Builder()
            for (latLng in latLngList) {
                builder.include(latLng)
            }
            // Adds an extra point below the bounds so the markers end up in the upper part of the
            // visible map.
            if (enableCenterOffset) {
                // Add empty bounds below
                builder.include(getOffsetCenter(builder))
            }
            val bounds = builder.build()

            // Bounds whose diagonal is under 50 m are shown at zoom 16 around their centre instead
            // of zooming in as far as fitting would.
            cameraUpdate = if (shouldSetToMaxZoom(bounds)) {
                CameraUpdateFactory.newLatLngZoom(bounds.center, DEFAULT_CAMERA_ZOOM)
            } else {
                CameraUpdateFactory.newLatLngBounds(bounds, MAP_CAMERA_BOUNDS_PADDING.toInt())
            }
        } else if (latLngList.distinct().size == 1) {
            val singleLocation = latLngList.first()
            // With bottom padding set, a point 0.0008° north is included, so the centre is 0.0004°
            // north and the marker sits below the middle; without it, a point 0.0018° south puts
            // the centre 0.0009° south and the marker above the middle.
            cameraUpdate = if (enableCenterOffset) {
                // Center the marker in middle of map's visible region with appropriate zoom
                // by including empty bounds above or below the marker
                val bounds = LatLngBounds.Builder()
                bounds.include(singleLocation)
                if (slidingPadding != 0f) {
                    bounds.include(LatLng(singleLocation.latitude + CENTER_OFFSET_FOR_DEFAULT_HELPER_CAMERA_ZOOM, singleLocation.longitude))
                } else {
                    bounds.include(LatLng(singleLocation.latitude - CENTER_OFFSET_FOR_DEFAULT_CAMERA_ZOOM, singleLocation.longitude))
                }
                CameraUpdateFactory.newLatLngZoom(bounds.build().center, DEFAULT_CAMERA_ZOOM)
            } else {
                CameraUpdateFactory.newLatLngZoom(singleLocation, DEFAULT_CAMERA_ZOOM)
            }
        }

        if (cameraUpdate != null) {
            // ALL always animates and passes this presenter as the callback; any other animation
            // setting moves instantly.
            if (config.cameraAnimation == MapConfiguration.CameraAnimation.ALL ||
                (didCameraMove && config.cameraAnimation == MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
            ) {
                map?.animateCamera(cameraUpdate, animationTime, this)
            } else {
                map?.moveCamera(cameraUpdate)
                didCameraMove = true
            }
        }
    }

    override fun onFinish() {}
    override fun onCancel() {}

    /**
     * Compares the bounds diagonal, northeast to southwest, with MIN_BOUNDS_DISTANCE_METERS.
     */
    private fun shouldSetToMaxZoom(bounds: LatLngBounds) =
        LocationUtils.distanceBetween(bounds.northeast, bounds.southwest) < MIN_BOUNDS_DISTANCE_METERS

    /**
     * Returns a point below the bounds whose distance grows with the diagonal and with how tall
     * the bounds are relative to their width. Example: a 1000 m diagonal with height equal to
     * width gives 1000 / 6371009 × (30 + 10 × 1) ≈ 0.00628°, so the point sits that far south of
     * the southwest corner. Ratios above 3 are capped, giving at most a factor of 60, and the
     * latitude never goes below -90.
     */
    private fun getOffsetCenter(boundsBuilder: LatLngBounds.Builder): LatLng {
        val bounds = boundsBuilder.build()
        val boundsWidth = LocationUtils.distanceBetween(bounds.northeast, bounds.southwest)
        val boundsHeight =
            LocationUtils.distanceBetween(bounds.northeast, LatLng(bounds.southwest.latitude, bounds.northeast.longitude))
        val heightToWidthRatio =
            boundsHeight / Math.max(0.01, LocationUtils.distanceBetween(bounds.northeast, LatLng(bounds.northeast.latitude, bounds.southwest.longitude)))

        val boundsHeightDegree = boundsWidth / METER_PER_DEGREE_LATITUDE * (CENTER_OFFSET_BASE_FACTOR_FOR_LAT_LNG_BOUNDS +
                CENTER_OFFSET_STEP_FACTOR_FOR_LAT_LNG_BOUNDS * Math.min(CENTER_OFFSET_MAX_MULTIPLIER_FACTOR_FOR_LAT_LNG_BOUNDS,
                                heightToWidthRatio))
        val boundsCenterOffsetLat = Math.max(bounds.southwest.latitude - boundsHeightDegree, -90.0)

        return LatLng(boundsCenterOffsetLat, bounds.center.longitude)
    }

    /**
     * Values are in dp and converted to pixels; sidePadding is used for both left and right. Does
     * nothing before the map is ready.
     */
    fun setPadding(
        topPadding: Float = MAP_CAMERA_BOUNDS_PADDING,
        sidePadding: Float = MAP_CAMERA_BOUNDS_PADDING,
        bottomPadding: Float = MAP_CAMERA_BOUNDS_PADDING
    ) {
        map?.apply {
            val leftPadding = ViewUtils.dpToPx(context.resources, sidePadding).toInt()
            val topDpPadding = ViewUtils.dpToPx(context.resources, topPadding).toInt()
            val rightPadding = ViewUtils.dpToPx(context.resources, sidePadding).toInt()
            val bottomDpPadding = ViewUtils.dpToPx(context.resources, bottomPadding).toInt()
            this.setPadding(leftPadding, topDpPadding, rightPadding, bottomDpPadding)
        }
    }

    /**
     * COMPLETED, CANCELLED or no response hide roadside framing; AT_DROP_OFF, LOADED, APPROACHING
     * and ONSITE follow the driver; every other status frames driver and vehicle together.
     */
    protected fun getAllstateShowMode(): AllstateDisplayMode {
        return when (allstateResponse?.status) {
            AllstateRequestStatus.COMPLETED,
            AllstateRequestStatus.CANCELLED -> AllstateDisplayMode.NONE
            AllstateRequestStatus.AT_DROP_OFF,
            AllstateRequestStatus.LOADED,
            AllstateRequestStatus.APPROACHING,
            AllstateRequestStatus.ONSITE -> AllstateDisplayMode.APPROACHING
            null -> AllstateDisplayMode.NONE
            else -> AllstateDisplayMode.ROUTING
        }
    }

    override fun onInfoWindowClick(marker: Marker?) {}

    enum class AllstateDisplayMode {
        NONE,
        ROUTING,
        APPROACHING
    }

    companion object {
        val TAG: String = MapPresenter::class.java.simpleName
        const val PERSON_MARKER_ID = "PERSON_MARKER_ID"
        const val ASSET_ID = "ASSET_ID"
        const val PERSON_MARKER_LABEL = "PERSON_MARKER"
        const val ASSET_MARKER_SOURCE = "ASSET_MARKER_SOURCE"
        const val PERSON_MARKER_SOURCE = "PERSON_MARKER_SOURCE"
        const val ASSET_MARKER_LAYER = "ASSET_MARKER_LAYER"
        const val PERSON_MARKER_LAYER = "PERSON_MARKER_LAYER"
        const val DEFAULT_CAMERA_ZOOM = 16f
        const val DEFAULT_CAMERA_ZOOM_FAR = 14f
        const val MIN_BOUNDS_DISTANCE_METERS = 50
        /**
         * Used in getOffsetCenter to turn a distance in meters into degrees of latitude.
         */
        const val METER_PER_DEGREE_LATITUDE = 6371009.0
        const val CENTER_OFFSET_FOR_DEFAULT_CAMERA_ZOOM = 0.0018f
        const val CENTER_OFFSET_FOR_DEFAULT_HELPER_CAMERA_ZOOM = 0.0008f
        const val CENTER_OFFSET_BASE_FACTOR_FOR_LAT_LNG_BOUNDS = 30.0
        const val CENTER_OFFSET_STEP_FACTOR_FOR_LAT_LNG_BOUNDS = 10.0
        const val CENTER_OFFSET_MAX_MULTIPLIER_FACTOR_FOR_LAT_LNG_BOUNDS = 3.0
        private const val MAP_CAMERA_BOUNDS_PADDING = 100f
        /**
         * Minimum time and distance passed to both location providers.
         */
        const val LOCATION_UPDATE_THROTTLE_MS = 2000L
        const val LOCATION_UPDATE_TOLERANCE_METERS = 2f
        /**
         * Minimum heading change, in degrees, before the marker rotation is redrawn.
         */
        const val ROTATION_UPDATE_TOLERANCE_ANGLE = 15f
        const val SENSOR_THROTTLE = 2000L
    }
}
