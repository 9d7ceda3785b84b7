/*
 * Draws the home-screen Google map and keeps it in step with vehicle data: a marker per asset, the
 * selected asset's trip route and its origin point, a location-accuracy circle, the selected
 * asset's geofences and a roadside truck marker. Each setter first stores its input and returns
 * early while the map is not ready, and onMapLayout later replays the stored asset map, polyline
 * and geofences once it is. Marker drawing goes through setAssetSourceOnMap, which rebuilds the
 * whole feature list from assetDeviceMap, selectedAssetId, tripPolyline and allstateResponse, so
 * any change to those is followed by a rebuild. Camera framing passes location lists to
 * setAssetLocationsForCameraUpdate and switches camera modes through mapConfig or config, both
 * from MapPresenter. Map taps, marker taps and camera moves are turned into calls on the listener
 * interfaces.
 */
package io.moj.mobile.android.motion.ui.home

import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.GeofenceShape
import io.moj.mobile.android.motion.data.model.TripPolyline
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.helper.streetViewEnabled
import io.moj.mobile.android.motion.ui.features.common.roadside.RoadsideHomeData
import io.moj.mobile.android.motion.ui.shared.AddressNameTag
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.MapPresenter
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.ZPosition
import io.moj.mobile.android.motion.ui.shared.streetview.StreetViewActivity
import io.moj.mobile.android.motion.util.GeofenceUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.isRound
import io.moj.mobile.android.motion.util.selectAndAnnounceAccessibilityMessage
import io.moj.mobile.android.motion.util.extension.addBitmap
import io.moj.mobile.android.motion.util.extension.onMarkerSelected
import io.moj.mobile.android.motion.util.extension.setSourceFeature
import io.moj.mobile.android.motion.util.extension.setSourceFeatures
import io.moj.mobile.android.motion.util.extension.setSourcePolyline
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import java.lang.ref.WeakReference

/**
 * Registers itself as the map's click, marker-click and camera-move listener in onMapLayout and
 * passes its own simple class name to MapPresenter as the tag.
 */
class HomeMapPresenter(
    fragmentManager: FragmentManager,
    mapAndNavigationContainer: FrameLayout,
    touchListener: TouchListener,
    assetSelectListener: AssetSelectListener,
    configuration: MapConfiguration,
    private val onCameraMoveListener: OnCameraMoveListener,
    private val onInfoClickListener: OnInfoClickedListener? = null,
    private val onMapReadyListener: OnMapReadyListener? = null
) : MapPresenter(
    fragmentManager,
    HomeMapPresenter::class.java.simpleName,
    mapAndNavigationContainer,
    configuration
),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveListener {

    /**
     * Called only when a selection comes from a marker tap, that is selectAsset with fromMapEvent
     * true.
     */
    interface AssetSelectListener {
        fun onAssetSelectedFromMap(asset: Asset)
    }

    /**
     * isSlidingCollapsed decides whether a marker tap may show an info window and change the
     * selection; onMapMarkerTouched arrives 100 ms after onAssetSelected for map-driven
     * selections.
     */
    interface TouchListener {
        fun onMapMarkerTouched(asset: Asset? = null, device: Device? = null)
        fun onMapNoMarkerTouched()
        fun onAssetSelected(asset: Asset? = null, device: Device? = null)
        fun isSlidingCollapsed(): Boolean
    }

    /**
     * Receives the info-window clicks that onInfoWindowClick forwards; when it is null the clicks
     * are dropped.
     */
    interface OnInfoClickedListener {
        fun onInfoWindowClick(marker: Marker?)
    }

    /**
     * Called at the very start of onMapLayout, before the map listeners are set and before stored
     * data is drawn.
     */
    interface OnMapReadyListener {
        fun onMapReadyToBeAdjusted()
    }

    /**
     * Receives isCurrentAssetVisible on every camera move and whenever setTripPolyline stores a
     * different polyline.
     */
    interface OnCameraMoveListener {
        fun onCameraMove(currentAssetVisible: Boolean)
    }

    /**
     * Both selection listeners are held weakly, and every use goes through get(), so a collected
     * listener just makes the call a no-op.
     */
    private val touchListenerRef: WeakReference<TouchListener> = WeakReference(touchListener)
    private val assetSelectListenerRef: WeakReference<AssetSelectListener> = WeakReference(assetSelectListener)
    /**
     * Kept even while the map is not ready, so onMapLayout can replay it with firstLoad set.
     */
    private var assetDeviceMap: AssetDeviceMap? = null
    private var geofenceList: List<Geofence>? = null
    private var selectedAsset: Asset? = null
    private var tripPolyline: TripPolyline? = null
    /**
     * Set on every marker rebuild; setAssetDeviceMap compares it with POLYLINE_TIMEOUT_MS to
     * throttle rebuilds while a polyline is shown.
     */
    private var lastRefreshedTime = 0L
    /**
     * The id survives asset-map updates, and selectedAsset is looked up again from it in
     * setAssetDeviceMap and selectAsset, so it becomes null while the id is absent from the map.
     */
    private var selectedAssetId: String? = null
    /**
     * At most one accuracy circle is kept; setDilution removes the previous one before drawing a
     * new one.
     */
    private var dilutionCircle: Circle? = null
    /**
     * Per asset id, one bitmap per AssetStatus; each is registered on the map as the asset id plus
     * the status suffix, the same key getVehicleFeature uses as imageId.
     */
    private val assetIdIconMap = HashMap<String, HashMap<AssetStatus, Bitmap?>?>()
    /**
     * Cleared and refilled on every setAssetSourceOnMap call; the roadside truck feature, if any,
     * is appended last.
     */
    private var features = ArrayList<MojioFeature>()
    private var seletedMojioFeature: MojioFeature? = null
    /**
     * Holds the drawn geofence shapes and also the accuracy circle, so setGeofences removes the
     * accuracy circle along with the geofences.
     */
    private val geofencePolygonList = ArrayList<GeofenceShape>()

    /**
     * Order matters: listeners go on first, then bitmaps, so images exist before features refer to
     * them, then the stored asset map, route and geofences are drawn.
     */
    override fun onMapLayout(mapView: View) {
        super.onMapLayout(mapView)

        onMapReadyListener?.onMapReadyToBeAdjusted()

        map?.setOnMapClickListener(this)
        map?.setOnCameraMoveListener(this)
        map?.setOnMarkerClickListener(this)

        loadBitmapsIntoMap()
        setAssetSourceOnMap()
        showPersonMarker()
        // Registered here so the origin feature that setTripPolyline draws below has its image.
        map?.addBitmap(VEHICLE_ROUTE_ORIGIN_IMAGE, MapMarkerUtils.buildBrandedPointMarker(context))

        // firstLoad true makes setAssetDeviceMap load the asset bitmaps again now that
        // assetDeviceMap is known.
        assetDeviceMap?.let { setAssetDeviceMap(it, true) }

        tripPolyline?.let {
            setTripPolyline(it)
        }

        geofenceList?.let {
            setGeofences(it)
        }
    }

    /**
     * Runs at construction, before the map is ready.
     */
    init {
        mapFragment.setOnTouchListener(this)
    }

    /**
     * Any tap that does not hit a marker clears marker focus through the touch listener.
     */
    override fun onMapClick(point: LatLng) {
        touchListenerRef.get()?.onMapNoMarkerTouched()
    }

    /**
     * Always returns true, which per the Maps API stops the default marker behaviour of moving the
     * camera and opening the info window. The info window and selection change happen only when
     * the panel is collapsed, the window is not already open and street view is enabled.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        val touchListener = touchListenerRef.get()

        if (touchListener != null &&
            touchListener.isSlidingCollapsed() &&
            marker != null &&
            !marker.isInfoWindowShown &&
            context.streetViewEnabled()
        ) {
            marker.showInfoWindow()
            map?.apply {
                // A new selection is made only when the tapped feature belongs to another asset,
                // so tapping the selected vehicle again does not re-zoom.
                onMarkerSelected(marker, selectedAssetId, "ASSET_MARKER_SOURCE")?.let { feature ->
                    if (feature.assetId != selectedAssetId) {
                        seletedMojioFeature = feature
                        selectAsset(feature.assetId, true)
                    }
                }
            }
        }

        // The address is announced for accessibility on every tap, including taps that fail the
        // checks above; the text is empty when the tag is not an AddressNameTag.
        val addressTextMsg = (marker?.tag as? AddressNameTag)?.address ?: ""
        mapFragment.view?.apply { selectAndAnnounceAccessibilityMessage(addressTextMsg) }
        return true
    }

    /**
     * Does nothing without a selected asset that has a location; the heading is turned into a
     * bearing, with 0f when no heading is known.
     */
    fun onStreetFabClicked() {
        selectedAsset?.let { asset ->
            asset.location?.toLatLng()?.let { latLng ->
                val intent = StreetViewActivity.newIntent(
                    context,
                    latLng,
                    asset.vehicle?.vehicle?.heading?.let { MapUtils.getBearing(it) } ?: 0f,
                    VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle)
                )
                context.startActivity(intent)
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker?) {
        onInfoClickListener?.onInfoWindowClick(marker)
    }

    override fun onCameraMove() {
        onCameraMoveListener.onCameraMove(isCurrentAssetVisible())
    }

    /**
     * With a trip polyline on screen, the check is on only the four extreme points: the most
     * western, southern, eastern and northern decoded points must all lie in the visible bounds.
     * Without one, or without visible bounds, the roadside vehicle location, else the selected
     * asset's location, must be visible. False when neither can be checked.
     */
    private fun isCurrentAssetVisible(): Boolean {
        tripPolyline?.polyline?.let { polyLine ->
            map?.projection?.visibleRegion?.latLngBounds?.let { latLngbound ->
                PolyUtil.decode(polyLine).filterNotNull()
                    .filter { it?.latitude != null && it?.longitude != null }
                    .let { latlngs ->
                        return (
                                latLngbound.contains(latlngs.minByOrNull { it.longitude }) &&
                                        latLngbound.contains(latlngs.minByOrNull { it.latitude }) &&
                                        latLngbound.contains(latlngs.maxByOrNull { it.longitude }) &&
                                        latLngbound.contains(latlngs.maxByOrNull { it.latitude })
                                )
                    }
            }
        }
        (allstateResponse?.vehicleLocation ?: selectedAsset?.location?.toLatLng())?.let { latlng ->
            map?.projection?.visibleRegion?.latLngBounds?.let {
                return it.contains(latlng)
            }
        }
        return false
    }

    /**
     * Stores the map and re-resolves the selected asset, and its accuracy circle, before the
     * readiness check, so the state is ready for onMapLayout.
     */
    fun setAssetDeviceMap(assetDeviceMap: AssetDeviceMap?, firstLoad: Boolean) {
        this.assetDeviceMap = assetDeviceMap
        selectedAsset = assetDeviceMap?.getAsset(selectedAssetId)
        selectedAsset?.let { setDilution(it) }
        // Example of the throttle below: with a polyline shown and the last rebuild at 100000 ms,
        // an update at 115000 ms (15000 ms later) does not redraw the markers, but one at 121000
        // ms (21000 ms later) does.
        if (!isMapReady()) return

        // Load the asset marker bitmaps into the map
        if (firstLoad) {
            loadBitmapsIntoMap()
        }

        // Refresh if no polyline is present or time difference is over threshold.
        if (tripPolyline == null || (LocalTimeUtils.getCurrentLocalTime(context) - lastRefreshedTime > POLYLINE_TIMEOUT_MS)) {
            setAssetSourceOnMap()
            if (config.autoCameraMode == MapConfiguration.AutoCameraMode.ASSETS) {
                // run returns Unit, so zoomToAllAssets runs only when no asset is selected.
                selectedAsset?.run { zoomToSelectedAsset() } ?: zoomToAllAssets()
            }
        }
    }

    /**
     * Clearing the polyline on an id change also rebuilds the markers through setTripPolyline. If
     * the id is not in the asset map, selectedAsset becomes null and no zoom or callback follows.
     */
    fun selectAsset(assetId: String?, fromMapEvent: Boolean) {
        val assetIdUpdated = selectedAssetId != assetId
        selectedAssetId = assetId

        selectedAsset = assetDeviceMap?.getAssets()?.find { asset -> asset.id == assetId }
        if (assetIdUpdated) {
            // Clear the existing polyline on switching assets
            setTripPolyline(null)
        }
        selectedAsset?.let { asset ->
            zoomToSelectedAsset()

            touchListenerRef.get()?.onAssetSelected(asset, assetDeviceMap?.getDeviceWithAssetId(asset.id))

            if (fromMapEvent) {
                assetSelectListenerRef.get()?.onAssetSelectedFromMap(asset)

                // A no-argument Handler posts to the calling thread's looper; the device is looked
                // up again when the delayed call runs.
                Handler().postDelayed({
                    touchListenerRef.get()?.onMapMarkerTouched(asset, assetDeviceMap?.getDeviceWithAssetId(asset.id))
                }, 100)
            }
        }
    }

    /**
     * The location of every asset kept by the filter is asserted non-null, so a custom filter must
     * keep only assets whose location converts to a LatLng. updateCamera is called even when there
     * is no asset map.
     */
    fun zoomToAllAssets(filterAsset: (Asset) -> Boolean = filterByValidLocationAsset()) {
        val allLatLngs =
            assetDeviceMap
                ?.getAssets()
                ?.asSequence()
                ?.filter { filterAsset(it) }
                ?.map { LocationUtils.toLatLng(it.location)!! }
                ?.toMutableList()

        // During roadside routing the driver's position is added so the camera frames the truck
        // together with the assets.
        if (getAllstateShowMode() == MapPresenter.AllstateDisplayMode.ROUTING) {
            allstateResponse?.driverLocation?.let { driverLocation ->
                allLatLngs?.add(driverLocation)
            }
        }

        allLatLngs?.let {
            setAssetLocationsForCameraUpdate(
                latLngList = it
            )
        }

        updateCamera()
    }

    private fun filterByValidLocationAsset() = { asset: Asset -> LocationUtils.isValid(asset.location) }

    /**
     * Only switches the camera mode by replacing mapConfig with an edited copy; no locations are
     * passed.
     */
    fun zoomToUser() {
        mapConfig = mapConfig
            .edit()
            .cameraMode(MapConfiguration.AutoCameraMode.USER)
            .build()
    }

    /**
     * Framing priority: the whole decoded route when a trip is running and a polyline exists; else
     * the roadside driver and vehicle in ROADSIDE mode; else the asset's own location; else the
     * user.
     */
    fun zoomToSelectedAsset() {
        val isTripStarted = !(selectedAsset?.vehicle?.vehicle?.currentTrip.isNullOrEmpty())
        val polyline = tripPolyline?.polyline
        // Follow polyline if allowed, or follow asset if no polyline is found.
        if (isTripStarted && polyline != null) {
            PolyUtil.decode(polyline).let { latLngs ->
                setAssetLocationsForCameraUpdate(
                    latLngList = latLngs
                )
            }
        } else if (allstateResponse?.driverLocation != null) {
            // The driver location is always added here because the branch requires it; the vehicle
            // location is added only when present.
            mutableListOf<LatLng>().apply {
                allstateResponse?.driverLocation?.let { driverLocation ->
                    add(driverLocation)
                }
                allstateResponse?.vehicleLocation?.let { vehicleLocation ->
                    add(vehicleLocation)
                }
                mapConfig = mapConfig
                    .edit()
                    .cameraMode(MapConfiguration.AutoCameraMode.ROADSIDE)
                    .build()
                setAssetLocationsForCameraUpdate(
                    latLngList = this
                )
            }
        } else {
            // apply returns the location, so zoomToUser runs only when the selected asset has no
            // location.
            selectedAsset?.location?.apply {
                setAssetLocationsForCameraUpdate(
                    latLngList = listOf(toLatLng())
                )
            } ?: zoomToUser()
        }
    }

    /**
     * A null padding leaves the bottom padding as it is.
     */
    fun onPanelSlide(paddingForMapLogo: Float?) {
        paddingForMapLogo?.let { setMapBottomPadding(it) }
    }

    /**
     * Anchored turns the center offset on, collapsed turns it off, and every other state keeps the
     * current value; the camera is updated on each call.
     */
    fun setPanelState(previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
        when (newState) {
            SlidingUpPanelLayout.PanelState.ANCHORED -> enableCenterOffset = true
            SlidingUpPanelLayout.PanelState.COLLAPSED -> enableCenterOffset = false
            else -> {
                // do nothing
            }
        }
        updateCamera()
    }

    fun setTripPolyline(polyline: TripPolyline?) {
        // The visibility callback fires only when the stored polyline changes by equality,
        // including a change to null.
        if (tripPolyline != polyline) {
            tripPolyline = polyline
            onCameraMoveListener.onCameraMove(isCurrentAssetVisible())
        }
        if (!isMapReady()) return

        // Only allow polyline display during an active trip of the currently selected asset.
        val tripPolyline = tripPolyline?.polyline
        val currentTrip = selectedAsset?.vehicle?.vehicle?.currentTrip
        if (tripPolyline != null && !currentTrip.isNullOrEmpty()) {
            // A polyline that decodes to no points draws no route origin.
            PolyUtil.decode(tripPolyline).firstOrNull()?.let { startLatLng ->
                map?.setSourceFeature(
                    VEHICLE_ROUTE_ORIGIN_SOURCE,
                    MojioFeature(
                        assetId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                        latLng = startLatLng,
                        imageId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                        anchorPos = AnchorPos.CENTER,
                        zPosition = ZPosition.ROUTE_ORIGIN
                    )
                )
            }
            map?.setSourcePolyline(VEHICLE_ROUTE_SOURCE, tripPolyline, context)
        } else {
            // Both route sources are set with no data, so nothing of a previous route is left.
            map?.setSourceFeatures(VEHICLE_ROUTE_ORIGIN_SOURCE)
            map?.setSourcePolyline(VEHICLE_ROUTE_SOURCE)
        }
        // Markers are rebuilt because the selected vehicle's position and driving icon depend on
        // whether a polyline exists.
        setAssetSourceOnMap()

        // Update the map center after new asset positions have been loaded
        if (config.autoCameraMode == MapConfiguration.AutoCameraMode.ASSETS) {
            zoomToSelectedAsset()
        }
    }

    /**
     * With a missing or zero accuracy it returns before removing the old circle, so a previous
     * circle stays on the map.
     */
    private fun setDilution(selectedAsset: Asset) {
        val dilution = selectedAsset.location?.accuracy ?: 0.0
        if (dilution == 0.0) return

        dilutionCircle?.remove()

        // CircleOptions.radius is in meters, so half the accuracy is used: an accuracy of 40.0
        // draws a circle of radius 20 m.
        val dilutionRadius = dilution / 2
        val assetColor =
            ColorUtils.setAlphaComponent(context.resolveColorAttr(R.attr.primaryBackgroundColor), 0x33)

        dilutionCircle = map?.addCircle(
            CircleOptions()
                .center(selectedAsset.location?.toLatLng())
                .radius(dilutionRadius)
                .strokeWidth(0f)
                .strokeColor(assetColor)
                .fillColor(assetColor)
        )

        // Stored with the geofence shapes so the next setGeofences call removes it too.
        dilutionCircle?.let {
            val shape = GeofenceShape()
            shape.circle = it
            geofencePolygonList.add(shape)
        }
    }

    /**
     * Only geofences whose assetIds contain the selected id are drawn, so none are drawn when
     * nothing is selected. The list is stored before the readiness check for onMapLayout.
     */
    fun setGeofences(geofences: List<Geofence>?) {
        geofenceList = geofences
        if (!isMapReady()) return

        // Removes every shape drawn so far, including the accuracy circle, before redrawing.
        geofencePolygonList.forEach { it.remove() }
        geofencePolygonList.clear()

        geofenceList?.forEach { geofence ->
            val assetId = geofence.assetIds?.find { it == selectedAssetId }
            if (!assetId.isNullOrEmpty()) {
                // A round geofence with a positive or negative radius is drawn as a circle; a
                // round one with a missing or zero radius falls through to the polygon case.
                if (geofence.isRound &&
                    geofence.region != null &&
                    geofence.region?.radius != null &&
                    geofence.region?.radius != 0f
                ) {
                    addCircleGeofence(
                        geofence,
                        LatLng(geofence.region!!.lat, geofence.region!!.lng),
                        geofence.region!!.radius!!.toDouble()
                    )
                } else if (geofence.region?.polygon != null) {
                    GeofenceUtils.getPolygonCoordinates(geofence)?.let { createGeofencePolygon(geofence, it) }
                }
            }
        }
    }

    /**
     * The fill color follows the map type: satellite maps get their own color resource, and every
     * other type uses the street color.
     */
    private fun addCircleGeofence(geofence: Geofence, latLng: LatLng, radius: Double) {
        val strokeColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)

        val mapType = if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            R.color.geofence_satellite_color
        } else {
            R.color.geofence_street_color
        }

        map?.addCircle(CircleOptions()
            .center(latLng)
            .radius(radius)
            .strokeWidth(context.resources.getInteger(R.integer.geofence_border_width).toFloat())
            .strokeColor(strokeColor)
            .fillColor(ContextCompat.getColor(context, mapType))
        )?.let {
            val shape = GeofenceShape()
            shape.circle = it
            geofencePolygonList.add(shape)
        }
    }

    /**
     * Same stroke and fill rules as addCircleGeofence, with polygon points from GeofenceUtils.
     */
    private fun createGeofencePolygon(geofence: Geofence, latLngs: List<LatLng>) {
        val strokeColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)

        val mapType = if (map?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            R.color.geofence_satellite_color
        } else {
            R.color.geofence_street_color
        }

        map?.addPolygon(PolygonOptions()
            .addAll(latLngs)
            .strokeWidth(context.resources.getInteger(R.integer.geofence_border_width).toFloat())
            .strokeColor(strokeColor)
            .fillColor(ContextCompat.getColor(context, mapType))
        )?.let {
            val shape = GeofenceShape()
            shape.polygon = it
            geofencePolygonList.add(shape)
        }
    }

    /**
     * With an asset id, its bitmaps are stored even before the map is ready and only that asset's
     * are registered; without one, every known asset's stored bitmaps are registered.
     */
    fun loadBitmapsIntoMap(assetId: String? = null, bitmapMap: HashMap<AssetStatus, Bitmap?>? = null) {
        if (assetId != null) {
            // A null bitmapMap here removes the stored bitmaps of that asset, so none are
            // registered for it later.
            assetIdIconMap[assetId] = bitmapMap
        }
        if (!isMapReady()) return
        assetDeviceMap?.getAssets()?.filter { assetId == null || it.id == assetId }?.forEach { asset ->
            assetIdIconMap[asset.id]?.forEach { (status, bitmap) ->
                map?.addBitmap(asset.id + status.suffix, bitmap)
            }
        }
    }

    /**
     * Runs only while the roadside response has a driver location, and sets the camera mode on
     * config directly instead of through mapConfig.
     */
    private fun addAllstateTruckToFeatures() {
        if (!isMapReady()) return

        val response = allstateResponse ?: return
        response.driverLocation?.let {
            val truckLocation = LatLng(it.latitude, it.longitude)
            config.autoCameraMode = MapConfiguration.AutoCameraMode.ROADSIDE

            // While approaching, the selected vehicle's marker is removed and the truck gets a
            // vehicle-styled icon; NONE returns the camera to ASSETS with no bitmap; every other
            // mode uses a red tow-truck circle.
            val bitmap = when (getAllstateShowMode()) {
                MapPresenter.AllstateDisplayMode.APPROACHING -> {
                    features.find { feature ->
                        feature.assetId == selectedAssetId
                    }?.let {
                        features.remove(it)
                    }
                    // The vehicle is found by comparing its vehicle id with the selected asset id;
                    // its decoration model and color are asserted non-null.
                    assetDeviceMap?.getAssets()?.find { asset ->
                        (asset.isVehicle && asset.vehicle?.vehicle?.id == selectedAssetId)
                    }?.vehicle?.decoration?.let { decoration ->
                        context.getDrawable(decoration.model!!.onlineIconId)?.let {
                            MapMarkerUtils.buildCircleWithRightTopCircleMarker(
                                context,
                                it,
                                context.resolveColorRes(decoration.color!!.getColorId(context))
                            )
                        }
                    }
                }
                MapPresenter.AllstateDisplayMode.NONE -> {
                    config.autoCameraMode = MapConfiguration.AutoCameraMode.ASSETS
                    null
                }
                else -> MapMarkerUtils.buildCircleMarker(
                    context,
                    context.getDrawable(R.drawable.ic_tow_truck),
                    ContextCompat.getColor(context, R.color.red)
                )
            }

            // Zooming runs before the truck feature is added, so the camera logic sees the
            // features without the truck.
            zoomByAllstate()

            map?.addBitmap(TRUCK_IMAGE, bitmap)
            features.add(getTruckFeature(truckLocation, response.status))
        }
    }

    /**
     * Nothing happens while the current asset is off screen. Finished or cancelled requests go
     * back to the asset view and clear the response, so later rebuilds add no truck; active states
     * refresh the camera; other states frame all assets.
     */
    private fun zoomByAllstate() {
        if (!isCurrentAssetVisible()) return
        when (allstateResponse?.status) {
            AllstateRequestStatus.COMPLETED,
            AllstateRequestStatus.CANCELLED -> {
                zoomToSelectedAsset()
                mapConfig = mapConfig
                    .edit()
                    .cameraMode(MapConfiguration.AutoCameraMode.ASSETS)
                    .build()
                allstateResponse = null
            }
            AllstateRequestStatus.AT_DROP_OFF,
            AllstateRequestStatus.LOADED,
            AllstateRequestStatus.APPROACHING -> updateCamera()
            else -> zoomToAllAssets()
        }
    }

    /**
     * Marker order is fixed: unselected assets that pass the filter, then the selected asset,
     * which only needs a non-null location, then the truck. The whole list then replaces the
     * marker source.
     */
    private fun setAssetSourceOnMap(filterAsset: (Asset) -> Boolean = filterByValidLocationAsset()) {
        lastRefreshedTime = LocalTimeUtils.getCurrentLocalTime(context)

        features.clear()
        assetDeviceMap?.getAssets()?.filter { filterAsset(it) && it.id != selectedAssetId }?.forEach {
            features.add(getVehicleFeature(it))
        }

        assetDeviceMap?.getAsset(selectedAssetId)?.let { asset ->
            asset.location?.let {
                features.add(getVehicleFeature(asset))
            }
        }

        addAllstateTruckToFeatures()
        map?.setSourceFeatures("ASSET_MARKER_SOURCE", features)
    }

    /**
     * For loaded, drop-off and approaching requests the truck feature takes the selected asset's
     * id, which must be non-null; for any other status it uses TRUCK_ID. Both are marked selected
     * and anchored at the bottom.
     */
    private fun getTruckFeature(location: LatLng, status: AllstateRequestStatus): MojioFeature {
        return when (status) {
            AllstateRequestStatus.LOADED,
            AllstateRequestStatus.AT_DROP_OFF,
            AllstateRequestStatus.APPROACHING -> {
                MojioFeature(
                    assetId = selectedAssetId!!,
                    latLng = location,
                    imageId = TRUCK_IMAGE,
                    anchorPos = AnchorPos.BOTTOM,
                    currentSelected = true
                )
            }
            else -> MojioFeature(
                assetId = TRUCK_ID,
                latLng = location,
                imageId = TRUCK_IMAGE,
                anchorPos = AnchorPos.BOTTOM,
                currentSelected = true
            )
        }
    }

    /**
     * Requires the asset to have a vehicle and an id, and a location unless it is the selected
     * asset placed on its route.
     */
    private fun getVehicleFeature(asset: Asset): MojioFeature {
        val vehicleDetails = asset.vehicle!!
        val vehicleState = VehicleState.fromVehicle(context, vehicleDetails.vehicle)
        // Example: a DRIVING selected asset with no polyline gets the ONLINE icon, a bottom anchor
        // and no rotation, while an unselected DRIVING asset gets the DRIVING icon, a center
        // anchor and its heading as rotation.
        val isVehicleDriving = vehicleState == VehicleState.DRIVING &&
                (tripPolyline?.polyline != null || selectedAsset?.id != asset.id)

        val vehicleStateId = when (vehicleState) {
            VehicleState.DRIVING -> if (isVehicleDriving) AssetStatus.DRIVING else AssetStatus.ONLINE
            VehicleState.PARKED -> AssetStatus.ONLINE
            VehicleState.DRIVING_BUT_OFFLINE,
            VehicleState.OFFLINE_SEARCHING,
            VehicleState.OFFLINE,
            VehicleState.UNPLUGGED -> AssetStatus.OFFLINE
        }.suffix

        // The selected asset with a polyline of at least one point is placed at the last decoded
        // point, so the marker sits at the end of the drawn route rather than at its reported
        // location.
        val position =
                if (selectedAssetId == asset.id &&
                tripPolyline?.polyline?.let { PolyUtil.decode(it).isNotEmpty() } == true
                        ) {
                    PolyUtil.decode(tripPolyline!!.polyline).last()
                } else if (selectedAssetId == asset.id) {
                    // A roadside vehicle location, when present, overrides the location of the
                    // selected asset only.
                    allstateResponse?.vehicleLocation ?: asset.location!!.toLatLng()
                } else {
                    asset.location!!.toLatLng()
                }

        // The imageId must match a key registered by loadBitmapsIntoMap; the address tag falls
        // back to the text "No address".
        return MojioFeature(
            assetId = asset.id!!,
            latLng = position,
            imageId = asset.id + vehicleStateId,
            anchorPos = if (isVehicleDriving) AnchorPos.CENTER else AnchorPos.BOTTOM,
            rotation = if (isVehicleDriving) MapUtils.getBearing(vehicleDetails.vehicle.heading) else 0f,
            currentSelected = selectedAsset?.id == asset.id,
            infoText = "${context.let { VehicleUtils.normalizeVehicleName(it, vehicleDetails.vehicle) }}${context.getString(R.string.location)}",
            addressNameTag = AddressNameTag(
                vehicleDetails.vehicle?.location?.address?.formattedAddress ?: "No address",
                context.let { VehicleUtils.normalizeVehicleName(it, vehicleDetails.vehicle) }
            )
        )
    }

    /**
     * The response is always stored, but the camera mode and markers are updated only when the
     * current asset is visible, a check that already uses the new response's vehicle location.
     */
    fun setRoadsideAssistanceProvider(response: RoadsideHomeData?) {
        allstateResponse = response
        if (!isCurrentAssetVisible()) return
        mapConfig = mapConfig
            .edit()
            .cameraMode(if (allstateResponse == null) MapConfiguration.AutoCameraMode.ASSETS else MapConfiguration.AutoCameraMode.ROADSIDE)
            .build()
        setAssetSourceOnMap()
    }

    companion object {
        /**
         * 20000 ms, so while a polyline is shown, markers are rebuilt from asset-map updates at
         * most once every 20 seconds.
         */
        const val POLYLINE_TIMEOUT_MS = 20000L
        const val TRUCK_ID = "Truck ID"
        const val TRUCK_IMAGE = "TRUCK_IMAGE"
        const val VEHICLE_ROUTE_SOURCE = "VEHICLE_ROUTE_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_SOURCE = "VEHICLE_ROUTE_ORIGIN_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_IMAGE = "VEHICLE_ROUTE_ORIGIN_IMAGE"
    }
}
