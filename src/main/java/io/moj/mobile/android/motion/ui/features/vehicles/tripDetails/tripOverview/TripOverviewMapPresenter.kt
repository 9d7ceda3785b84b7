/*
 * Shows one trip on a Google Map fragment: the route line, origin and destination markers, and
 * markers for harsh events and speeding violations, and it passes map taps to a listener. The
 * constructor puts the fragment into the container, and onCreate asks for the map. onMapReady sets
 * up style, padding and gestures, then waits for layout through MapUtils. onMapLayout registers
 * the marker bitmaps, redraws any trip stored earlier by setTrip, and turns on camera-idle
 * callbacks. isMapLayoutResolved blocks all drawing and camera moves until layout, and
 * eventFeatures holds the event markers shared by setTrip, renderSpeedingViolations and the
 * highlight methods. The host must forward its lifecycle calls to the presenter so they reach the
 * fragment.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.PolyUtil

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.HarshEventType
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.values.HarshEvent
import io.moj.java.sdk.model.values.IdleEvent
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.helper.supportDriverScoring
import io.moj.mobile.android.motion.helper.supportNewTripDetails
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget.InfractionType
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.InfractionTag
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.TouchableGoogleMapFragment
import io.moj.mobile.android.motion.ui.shared.streetview.CustomInfoAdapter
import io.moj.mobile.android.motion.ui.shared.streetview.StreetViewActivity
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils.EventIcon
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.deselectAllMarkers
import io.moj.mobile.android.motion.util.extension.onMarkerSelected
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.android.motion.util.extension.setSourcePolyline
import io.moj.mobile.android.motion.util.extension.setSpeedingPolyline
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ViewUtils

import java.util.Locale

/**
 * enableDragging and enableZoomTiltRotate are read only in onMapReady, so changing them after the
 * map is ready has no effect; use the matching methods instead. config.initialCamera is read once
 * in init, and vehicleName labels the destination marker.
 */
class TripOverviewMapPresenter(
    fragmentManager: FragmentManager,
    fragmentTag: String,
    mapAndNavigationContainer: FrameLayout,
    var vehicleId: String,
    var listener: TripOverviewMapListener?,
    var enableDragging: Boolean,
    var enableZoomTiltRotate: Boolean,
    var config: MapConfiguration,
    val vehicleName: String? = null
) : View.OnTouchListener, OnMapReadyCallback, MapUtils.MapLayoutListener, GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    companion object {
        private const val REQUEST_CODE_STREET_VIEW = 1
        const val MAP_CAMERA_BOUNDS_TOP_LEFT_RIGHT_PADDING = 15f
        const val DEFAULT_CAMERA_ZOOM = 16f
        /**
         * If the trip's bounds have a diagonal shorter than this many meters, updateCamera centers
         * at DEFAULT_CAMERA_ZOOM instead of fitting the bounds.
         */
        const val MIN_BOUNDS_DISTANCE_METERS = 50

        /**
         * Keys for map sources. Each speeding violation's line gets its list index added to
         * TRIP_SPEED_POLYLINE_SOURCE, e.g. "TRIP_SPEED_POLYLINE_SOURCE0" for the first one.
         */
        const val TRIP_POLYLINE_SOURCE = "TRIP_POLYLINE_SOURCE"
        const val TRIP_SPEED_POLYLINE_SOURCE = "TRIP_SPEED_POLYLINE_SOURCE"
        const val START_SOURCE = "START_SOURCE"
        const val END_SOURCE = "END_SOURCE"
        const val EVENTS_SOURCE = "EVENTS_SOURCE"
        /**
         * Image ids registered by setupImages. A selected marker uses the id plus SELECTED, e.g.
         * "Acceleration" becomes "AccelerationSelected".
         */
        const val IDLE_IMAGE = "Idle"
        const val SPEEDING_IMAGE = "Speeding"
        const val ACCEL_IMAGE = "Acceleration"
        const val DECEL_IMAGE = "Deceleration"
        const val CORNERING_IMAGE = "Cornering"
        const val DESTINATION_IMAGE = "Destination"
        const val ORIGIN_IMAGE = "Origin"
        const val SELECTED = "Selected"
    }

    private val context: Context = mapAndNavigationContainer.context
    /**
     * Pixel value of 15 dp, used both as the top, left and right map padding and as the margin
     * when fitting bounds.
     */
    private val padding = ViewUtils.dpToPx(context.resources, MAP_CAMERA_BOUNDS_TOP_LEFT_RIGHT_PADDING).toInt()
    /**
     * Stays false until onMapLayout; setTrip, setPolyline and updateCamera return early while it
     * is false.
     */
    private var isMapLayoutResolved = false
    var mapView: View? = null
    private var map: GoogleMap? = null
    /**
     * Feature list passed to the map under EVENTS_SOURCE. convertEventsToMarkerFeatures rebuilds
     * it, renderSpeedingViolations appends to it, and the highlight methods flip the selected flag
     * on its entries.
     */
    private var eventFeatures = arrayListOf<MojioFeature>()
    /**
     * Set by updateZoomBoundsToFirstAndLastPointOnCameraIdle and used once by the next
     * onCameraIdle.
     */
    private var shouldUpdateOnIdle: Boolean = false
    /**
     * False while highLightMarkerGroup is in effect; onMarkerClick then takes the click without
     * selecting anything.
     */
    private var showMarkerInfoWindow = true
    private var trip: Trip? = null
    private val mapFragment: TouchableGoogleMapFragment
    /**
     * True only when neither driver scoring nor new trip details is supported; it switches the
     * click handling and is passed to the bubble marker builders.
     */
    private val oldTripDetails = !context.supportDriverScoring() && !context.supportNewTripDetails()
    /**
     * assetId of the marker last selected by a click, passed back to onMarkerSelected so it knows
     * the previous selection.
     */
    private var selectedMarkerId: String? = null

    init {
        mapView = mapAndNavigationContainer.findViewById(R.id.map_view)
        // Kept hidden until onMapReady has styled the map.
        mapView?.visibility = View.INVISIBLE

        // With an initial camera target in config, the fragment starts there; otherwise it uses
        // default options.
        mapFragment = config.initialCamera?.let { initialCameraLatLng ->
            TouchableGoogleMapFragment.newInstance(GoogleMapOptions().camera(CameraPosition.Builder().target(initialCameraLatLng).build()))
        } ?: run {
            TouchableGoogleMapFragment.newInstance()
        }

        // Swaps the fragment into the map_view container. That view must exist, or the !! throws.
        fragmentManager.beginTransaction()
            .replace(mapView!!.id, mapFragment, fragmentTag)
            .commit()
    }

    /**
     * Must be called, or onMapReady and the rest of the setup never run.
     */
    fun onCreate() {
        mapFragment.getMapAsync(this)
    }

    fun onStart() {
        mapFragment.onStart()
    }

    fun onResume() {
        mapFragment.onResume()
    }

    fun onPause() {
        mapFragment.onPause()
    }

    /**
     * The bundle must not be null; it is passed on with !!.
     */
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
     * A NullPointerException thrown while the fragment tears down its view is caught and ignored.
     */
    fun onDestroyView() {
        try {
            mapFragment.onDestroyView()
        } catch (e: NullPointerException) {
            // Ignore
        }
    }

    /**
     * Only hides the view; in this class only onMapReady makes it visible again.
     */
    fun hideMap() {
        mapView?.visibility = View.INVISIBLE
    }

    /**
     * Callbacks to the screen that hosts the map. onMapIdleAndReady has a default empty body, so
     * implementers may skip it.
     */
    interface TripOverviewMapListener {
        fun onMapClicked()

        /**
         * Called when the map's camera becomes idle.
         */
        fun onMapIdleAndReady() {}
    }

    /**
     * Old trip details: with a listener, toFullScreenMap notifies it (once a trip is set) and then
     * drops it. Without a listener, the tap clears the selection. New trip details: every tap
     * clears marker selection and notifies the listener.
     */
    override fun onMapClick(point: LatLng?) {
        if (oldTripDetails) {
            listener?.let { toFullScreenMap() } ?: run {
                selectedMarkerId = null
                map?.deselectAllMarkers(EVENTS_SOURCE, END_SOURCE)
            }
        } else {
            map?.deselectAllMarkers(EVENTS_SOURCE, END_SOURCE)
            listener?.onMapClicked()
        }
    }

    /**
     * Always returns true, which consumes the click, so Google Maps does not move the camera or
     * open its own info window. Old trip details first hand off to the full-screen map, then the
     * tapped marker is selected as in the new flow.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (!showMarkerInfoWindow) return true
        if (oldTripDetails) {
            toFullScreenMap()
        }
        // onMarkerSelected returns the matching feature or null; when found, its assetId becomes
        // the new selection and it is flagged selected.
        map?.onMarkerSelected(marker, selectedMarkerId, EVENTS_SOURCE, END_SOURCE)?.let {
            selectedMarkerId = it.assetId
            it.selected = true
        }
        return true
    }

    /**
     * Refits the camera, clears earlier highlights, maps the infraction type to an image id, and
     * flags every event feature with that image id as selected.
     */
    fun highLightMarkerGroup(infractionType: InfractionType) {
        setZoomBoundsToFirstAndLastPoint()
        unHighLightAll()

        val imageId = when (infractionType) {
            InfractionType.RapidAccels ->
                ACCEL_IMAGE
            InfractionType.HarshBrakes ->
                DECEL_IMAGE
            // Cornering and speeding map to an image id only when their resource flag is on,
            // matching the bitmaps setupImages registers.
            InfractionType.Cornering -> {
                if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) {
                    CORNERING_IMAGE
                } else {
                    null
                }
            }
            InfractionType.MinOverSpeedLimit -> {
                if (context.getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)) {
                    SPEEDING_IMAGE
                } else {
                    null
                }
            }
        }
        // Blocks single-marker selection until unHighLightAll runs.
        showMarkerInfoWindow = false
        eventFeatures.filter {
            it.imageId == imageId
        }.forEach {
            it.selected = true
        }
    }

    /**
     * Turns marker selection back on, clears every selected flag and refits the camera to the trip
     * route.
     */
    fun unHighLightAll() {
        showMarkerInfoWindow = true
        eventFeatures.forEach { it.selected = false }
        setZoomBoundsToFirstAndLastPoint()
    }

    /**
     * Turns on every gesture, including zoom, tilt and rotate, not just panning; disableDragging
     * likewise turns them all off.
     */
    fun enableDragging() {
        map?.uiSettings?.setAllGesturesEnabled(true)
    }

    fun enableZoomTiltRotate() {
        map?.uiSettings?.apply {
            isZoomGesturesEnabled = true
            isTiltGesturesEnabled = true
            isRotateGesturesEnabled = true
        }
    }

    fun disableDragging() {
        map?.uiSettings?.setAllGesturesEnabled(false)
    }

    /**
     * Runs once: the listener is cleared after the first notice, so later calls do nothing.
     * Without a trip, the listener is neither notified nor cleared.
     */
    private fun toFullScreenMap() {
        trip?.let {
            listener?.onMapClicked()
            listener = null
        }
    }

    /**
     * Adds one feature per violation at its end location, using the end timestamp as assetId, and
     * builds a bubble image per feature because the text differs. It then draws each violation's
     * line under an indexed source and sends the whole event list to the map. A later setTrip
     * clears eventFeatures and drops these features, so call this after setTrip has drawn. Each
     * call appends again.
     */
    fun renderSpeedingViolations(
        speedingViolations: List<SpeedingViolation>,
        unitConversionManager: UnitConversionManager
    ) {
        speedingViolations.forEach { speedingViolation ->
            val land = speedingViolation.endLocation
            eventFeatures.add(
                MojioFeature(
                    assetId = speedingViolation.endTimestamp,
                    latLng = LatLng(land.lat.toDouble(), land.lng.toDouble()),
                    imageId = SPEEDING_IMAGE,
                    selectedImageId = SPEEDING_IMAGE + SELECTED,
                    selectedImageAnchorPos = AnchorPos.BOTTOM_EVENT,
                    featureSpecificSelectedImage = MapMarkerUtils.buildTripEventMarkerWithBubble(context,
                        EventIcon.SPEEDING,
                        oldTripDetails,
                        true,
                        getInfoWindowTextForSpeeding(
                            speedingViolation,
                            unitConversionManager
                        )
                    ),
                    isVisible = true,
                    infoText = getInfoWindowTextForSpeeding(speedingViolation, unitConversionManager),
                    infractionTag = InfractionTag(R.color.infraction_color),
                )
            )
        }
        // Before onMapReady, map is null, so these lines are skipped while the features are still
        // added to the list.
        speedingViolations.forEachIndexed { index, speedingViolation ->
            map?.setSpeedingPolyline("$TRIP_SPEED_POLYLINE_SOURCE$index", speedingViolation.polyline, context)
        }
        map?.setSourceFeatures(EVENTS_SOURCE, eventFeatures)
    }

    /**
     * Bottom padding is 0 while top, left and right get the 15 dp value. Gesture settings come
     * from the constructor flags.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map?.setInfoWindowAdapter(CustomInfoAdapter(context))
        map?.setOnInfoWindowClickListener(this)
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_map_style))
        map?.apply {
            setPadding(padding, padding, padding, 0)
            setOnMapClickListener(this@TripOverviewMapPresenter)
            setOnMarkerClickListener(this@TripOverviewMapPresenter)
            uiSettings.apply {
                setAllGesturesEnabled(enableDragging)
                isZoomGesturesEnabled = enableZoomTiltRotate
                isTiltGesturesEnabled = enableZoomTiltRotate
                isRotateGesturesEnabled = enableZoomTiltRotate
            }
        }
        // The onMapLayout() method relies on info from this class, and is called asynchronously, so if we try
        // and set the map with a trip before that callback has been called, we won't draw anything correctly.
        mapFragment.requireView().apply {
            MapUtils.initializeMapLayout(this, this@TripOverviewMapPresenter)
        }
        // Shown only now, after the style, padding and listeners are in place.
        mapView?.visibility = View.VISIBLE
    }

    /**
     * The order matters: bitmaps are registered before any feature refers to them, then a trip
     * stored before layout is drawn, and only then is the camera-idle listener added.
     */
    override fun onMapLayout(mapView: View) {
        isMapLayoutResolved = true
        setupImages()
        trip?.let { setTrip(it) }
        map?.setOnCameraIdleListener(this)
    }

    /**
     * The flag is cleared before refitting, so the camera move made here does not refit again on
     * the next idle. The listener is told on every idle.
     */
    override fun onCameraIdle() {
        if (shouldUpdateOnIdle) {
            shouldUpdateOnIdle = false
            setZoomBoundsToFirstAndLastPoint()
        }
        listener?.onMapIdleAndReady()
    }

    fun updateZoomBoundsToFirstAndLastPointOnCameraIdle() {
        shouldUpdateOnIdle = true
    }

    /**
     * Hides the info window and opens street view at the marker's position and rotation. The title
     * is the name from an AddressNameTag tag, or an empty string if there is none.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        marker?.hideInfoWindow()
        val latLng = marker?.position
        val intent: Intent? = if (marker != null && latLng != null) {
            StreetViewActivity.newIntent(context, latLng, marker.rotation, (marker.tag as AddressNameTag?)?.name ?: "")
        } else {
            null
        }
        mapFragment.startActivityForResult(intent, REQUEST_CODE_STREET_VIEW)
    }

    // available for use internal and outside of this class
    fun setTrip(trip: Trip) {
        this.trip = trip
        if (!isMapLayoutResolved) return

        convertEventsToMarkerFeatures(trip)

        trip.polyline?.let { setPolyline(it) }
        map?.setSourceFeatures(EVENTS_SOURCE, eventFeatures)
    }

    /**
     * Decodes the trip's encoded polyline and fits the camera to all its points. A missing or
     * empty path leaves the camera as it is.
     */
    private fun setZoomBoundsToFirstAndLastPoint() {
        trip?.polyline?.let {
            val latLngList = PolyUtil.decode(it)
            if (latLngList.size >= 1) {
                updateCamera(latLngList)
            }
        }
    }

    /**
     * Keeps only acceleration, deceleration and turning events. The index counts only kept events
     * and is added as text after the event timestamp, so the second kept event gets its timestamp
     * followed by "2". Events without a location are skipped but still use up an index.
     */
    private fun convertEventsToMarkerFeatures(trip: Trip) {
        // Clearing also drops any speeding features added earlier by renderSpeedingViolations.
        eventFeatures.clear()
        trip.harshEvents?.let { harshEvents ->
            harshEvents.filter {
                val eventType = it.harshEventState.eventType
                eventType == HarshEventType.ACCELERATION
                        || eventType == HarshEventType.DECELERATION
                        || eventType == HarshEventType.TURNING
            }.forEachIndexed { index, harshEvent ->
                val imageId = when (harshEvent.harshEventState.eventType) {
                    HarshEventType.ACCELERATION -> ACCEL_IMAGE
                    HarshEventType.DECELERATION -> DECEL_IMAGE
                    HarshEventType.TURNING -> {
                        if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) {
                            CORNERING_IMAGE
                        } else {
                            ""
                        }
                    }
                    else -> ""
                }

                harshEvent.location?.let {
                    eventFeatures.add(
                        MojioFeature(
                            assetId = harshEvent.harshEventState.timestamp+ (index + 1).toString(),
                            latLng = LatLng(it.lat.toDouble(), it.lng.toDouble()),
                            imageId = imageId,
                            selectedImageId = imageId + SELECTED,
                            selectedImageAnchorPos = AnchorPos.BOTTOM_EVENT,
                            isVisible = true,
                            infoText = getInfoWindowText(harshEvent),
                        )
                    )
                }
            }
        }
    }

    /**
     * Needs at least one decoded point. It places an origin feature that stays hidden, and a
     * destination at the last point tagged with the trip's end address and vehicleName. It then
     * draws the route and fits the camera to all points.
     */
    private fun setPolyline(tripPolyline: String) {
        if (!isMapLayoutResolved) return

        PolyUtil.decode(tripPolyline).let { latLngList ->
            if (latLngList.size >= 1) {
                map?.setSourceFeatures(
                    START_SOURCE, listOf(
                        MojioFeature(
                            assetId = ORIGIN_IMAGE,
                            latLng = latLngList.first(),
                            imageId = ORIGIN_IMAGE,
                            anchorPos = AnchorPos.CENTER,
                            isVisible = false,
                        )
                    )
                )
                map?.setSourceFeatures(
                    END_SOURCE, listOf(
                        MojioFeature(
                            assetId = DESTINATION_IMAGE,
                            latLng = latLngList.last(),
                            imageId = DESTINATION_IMAGE,
                            anchorPos = AnchorPos.BOTTOM,
                            addressNameTag = AddressNameTag(trip?.endLocation?.address?.formattedAddress, vehicleName)
                        )
                    )
                )
                map?.setSourcePolyline(TRIP_POLYLINE_SOURCE, tripPolyline, context)
                updateCamera(latLngList)
            }
        }
    }

    /**
     * Builds bounds over every point. If the diagonal is under 50 m, e.g. a trip whose points all
     * lie within 30 m, it centers at zoom 16. Otherwise it fits the bounds with padding. A single
     * point gives a diagonal of 0, so it takes the fixed-zoom path.
     */
    private fun updateCamera(latLngList: List<LatLng>) {
        if (!isMapLayoutResolved) return

        val latLngBoundsBuilder = LatLngBounds.Builder()
        latLngList.forEach {
            latLngBoundsBuilder.include(it)
        }

        val latLngBounds = latLngBoundsBuilder.build()
        if (shouldSetToMaxZoom(latLngBounds)) {
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.center, DEFAULT_CAMERA_ZOOM))
        } else {
            map?.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding))
        }
    }

    /**
     * Registers the unselected and selected bitmap for each image id. Cornering and speeding are
     * registered only when their resource flags are on.
     */
    private fun setupImages() {
        map?.apply {
            addBitmap(
                ORIGIN_IMAGE, MapMarkerUtils.buildPointMarker(
                    context
                    , context.resolveColorAttr(R.attr.lastTripCardPinTint)))
            addBitmap(
                DESTINATION_IMAGE, MapMarkerUtils.buildLocationMarker(
                    context
                    , context.resolveColorAttr(R.attr.lastTripCardPinTint)))

            addBitmap(ACCEL_IMAGE, MapMarkerUtils.buildTripEventMarker(
                context,
                EventIcon.ACCEL,
                R.color.event_unselected_icon,
                true
            ))
            addBitmap(
                ACCEL_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarkerWithBubble(
                    context,
                    EventIcon.ACCEL,
                    oldTripDetails,
                    true,
                    context.getString(getBubbleText(HarshEventType.ACCELERATION))
                )
            )

            addBitmap(DECEL_IMAGE, MapMarkerUtils.buildTripEventMarker(
                context,
                EventIcon.BRAKE,
                R.color.event_unselected_icon,
                true
            ))
            addBitmap(
                DECEL_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarkerWithBubble(context,
                    EventIcon.BRAKE,
                    oldTripDetails,
                    true,
                    context.getString(getBubbleText(HarshEventType.DECELERATION))
                )
            )

            if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) {
                addBitmap(CORNERING_IMAGE, MapMarkerUtils.buildTripEventMarker(
                    context,
                    EventIcon.CORNERING,
                    R.color.event_unselected_icon,
                    true
                ))
                addBitmap(
                    CORNERING_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarkerWithBubble(context,
                        EventIcon.CORNERING,
                        oldTripDetails,
                        true,
                        context.getString(getBubbleText(HarshEventType.TURNING))
                    )
                )
            }

            if (context.getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)) {
                addBitmap(SPEEDING_IMAGE, MapMarkerUtils.buildTripEventMarker(
                    context,
                    EventIcon.SPEEDING,
                    R.color.event_unselected_icon,
                    true
                ))
                // The selected speeding bitmap is the plain marker tinted with the infraction
                // color; speeding features show their own bubble image, built in
                // renderSpeedingViolations.
                addBitmap(SPEEDING_IMAGE + SELECTED, MapMarkerUtils.buildTripEventMarker(
                    context,
                    EventIcon.SPEEDING,
                    R.color.infraction_color,
                    true
                ))
            }
        }
    }

    /**
     * Uses averageSpeedDelta.baseValue for km/h and .value for mph. The result is rounded by
     * ContentUtils.roundForSignificance to 1, then followed by the unit label and the "over"
     * string; the mph label is lowercased.
     */
    private fun getInfoWindowTextForSpeeding(
        speedingViolation: SpeedingViolation,
        unitConversionManager: UnitConversionManager
    ): String {
        val appSpeedUnit = unitConversionManager.speedUnit
        val postFixSpeedUnit = if (appSpeedUnit == SpeedUnit.KILOMETERS_PER_HOUR) {
            context.getString(R.string.kmph)
        } else {
            context.getString(R.string.mph).lowercase(Locale.getDefault())
        }

        val speed = when (appSpeedUnit) {
            SpeedUnit.KILOMETERS_PER_HOUR ->
                speedingViolation.averageSpeedDelta.baseValue
            SpeedUnit.MILES_PER_HOUR ->
                speedingViolation.averageSpeedDelta.value
        }

        val overText = context.getString(R.string.over)
        return "${ContentUtils.roundForSignificance(speed, 1)} $postFixSpeedUnit $overText"
    }

    /**
     * Returns a string resource id, not text. Any event type other than the three handled here
     * maps to the unknown label.
     */
    private fun getBubbleText(harshEventType: HarshEventType): Int {
        return when (harshEventType) {
            HarshEventType.ACCELERATION -> R.string.trip_details_marker_rapid_accels
            HarshEventType.DECELERATION -> R.string.trip_details_marker_harsh_brakes
            HarshEventType.TURNING -> R.string.trip_details_marker_cornering
            else -> R.string.vehicle_trip_details_full_map_unknown
        }
    }

    /**
     * Harsh events get their type's bubble label, or unknown if the type is missing. Idle events
     * get their duration (baseValue divided by 1000) and the time of their location. If either is
     * missing, a zero duration is shown and a missing timestamp falls back to 0. Any other type
     * gets the unknown label.
     */
    private fun getInfoWindowText(any: Any): String {
        return when {
            any is HarshEvent -> {
                val stringId = any.harshEventState?.eventType?.let { eventType ->
                    getBubbleText(eventType)
                } ?: R.string.vehicle_trip_details_full_map_unknown
                context.getString(stringId)
            }
            any is IdleEvent -> {
                if (any.idleState?.duration?.baseValue != null && any.location?.timestamp != null) {
                    context.getString(
                        R.string.vehicle_trip_details_full_map_idle,
                        TimeUtils.convertDurationToDaysHoursMinutes(context, any.idleState.duration.baseValue / 1000),
                        TimeUtils.formatTime(context, any.location.timestamp)
                    )
                } else {
                    context.getString(
                        R.string.vehicle_trip_details_full_map_idle,
                        TimeUtils.convertDurationToDaysHoursMinutes(context, 0.0),
                        TimeUtils.formatTime(context, any.location?.timestamp ?: 0L)
                    )
                }
            }
            else -> {
                context.getString(R.string.vehicle_trip_details_full_map_unknown)
            }
        }
    }

    /**
     * Measures the diagonal from the northeast to the southwest corner with
     * LocationUtils.distanceBetween.
     */
    private fun shouldSetToMaxZoom(bounds: LatLngBounds): Boolean =
        LocationUtils.distanceBetween(bounds.northeast, bounds.southwest) < MIN_BOUNDS_DISTANCE_METERS

    /**
     * Returns false, so touch events are never consumed here.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}
