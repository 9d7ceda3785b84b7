/*
 * An adapter delegate that renders timeline map entries as a card holding a static,
 * non-interactive map of the trip route. The map loads asynchronously, so bind stores the trip
 * item in the MapView's tag and tries to draw. onMapReady then draws too if nothing has been drawn
 * yet, which means whichever of the two comes last does the drawing. Drawing decodes the item's
 * encoded polyline, puts a start marker on its first point and a vehicle marker on its last, adds
 * the route line and fits the camera around it. Card clicks come from a separate clickable
 * container, not from the map.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.PolyUtil
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.CarTimelineEventAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.android.motion.util.extension.setSourcePolyline
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class BizExpensingTripCompletedMapAdapter(
    context: Context,
    private val itemClickListener: ItemClickListener,
    private val onItemStateChangedListener: OnItemStateChangedListener
) : AdapterDelegate(context) {

    /**
     * These ids name the map features and route source passed to setFeature and setSourcePolyline.
     */
    companion object {
        const val VEHICLE_TIMELINE_ROUTE_SOURCE = "VEHICLE_TIMELINE_ROUTE_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_SOURCE = "VEHICLE_ROUTE_ORIGIN_SOURCE"
        const val VEHICLE_ROUTE_ORIGIN_IMAGE = "VEHICLE_ROUTE_ORIGIN_IMAGE"
        const val VEHICLE_ROUTE_END_SOURCE = "VEHICLE_ROUTE_END_SOURCE"
        const val VEHICLE_ROUTE_END_IMAGE = "VEHICLE_ROUTE_END_IMAGE"
        /**
         * Pixel padding passed to newLatLngBounds when the camera fits the route.
         */
        private const val MAP_CAMERA_BOUNDS_PADDING = 35
    }

    private var vehicleBitmap: Bitmap? = null  // the marker to be displayed as the last position

    /**
     * Only map models are routed to this delegate, so the casts in onBindViewHolder hold.
     */
    override fun isForViewType(
        item: ItemModel,
        position: Int
    ): Boolean = item is TimelineListItemModel.TimelineItemMapModel

    /**
     * viewType is the layout resource id, so inflating it produces the map card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TripCompletedMapViewHolder(
            LayoutInflater.from(parent.context).inflate(
                viewType,
                parent,
                false
            ),
            itemClickListener
        )

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: ItemModel,
        position: Int
    ) {
        val timelineItem = (item as TimelineListItemModel.TimelineItemMapModel).timelineItem

        (viewHolder as TripCompletedMapViewHolder).bind(
            timelineItem,
            true,
            onItemStateChangedListener
        )
    }

    override val viewType: Int = R.layout.item_car_timeline_biz_expensing_trip_completed_map_mode

    inner class TripCompletedMapViewHolder(
        itemView: View,
        itemClickListener: ItemClickListener
    ) : TripCompletedViewHolder(itemView, itemClickListener),
        View.OnClickListener,
        CarTimelineEventAdapter.OnTimelineClickListener,
        OnMapReadyCallback {
        /**
         * Stays null until onMapReady. Until then, setMapLocation returns without drawing.
         */
        private var map: GoogleMap? = null
        private var mapView: MapView? = null
        private var cardClickableAreaContainer: View? = null
        /**
         * Set to true once a route is drawn, so a later onMapReady skips drawing. bind redraws
         * whether or not this is set.
         */
        private var tripIsRendered = false

        init {
            // Get Mapview
            mapView = itemView.findViewById(R.id.img_map_container_vehicle_timeline)
            // Render MapView
            mapView?.let { mapView ->
                mapView.onCreate(null)
                mapView.getMapAsync(this)
                // The map takes no taps itself; the card container below handles clicks.
                mapView.isClickable = false
            }

            // render clickable area
            cardClickableAreaContainer =
                itemView.findViewById(R.id.card_clickable_area_container)
            cardClickableAreaContainer?.setOnClickListener(this)
        }

        override fun onMapReady(googleMap: GoogleMap) {
            MapsInitializer.initialize(itemView.context.applicationContext)

            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap.uiSettings.apply {
                isAllGesturesEnabled = false
                isZoomControlsEnabled = false
                isMapToolbarEnabled = false
            }

            map = googleMap

            map?.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    itemView.context, R.raw.google_map_style
                )
            )

            // If bind ran before the map was ready, its draw returned early. This draws the stored
            // item now.
            if (!tripIsRendered) {
                setMapLocation()
            }
        }

        private fun setMapLocation() {

            // While the map is not ready, the item waits in the tag for onMapReady.
            map ?: return
            // Clearing removes the markers and route left by the item this recycled holder showed
            // before.
            map?.clear()

            (mapView?.tag as TimelineItem?)?.let {
                // Items without a polyline leave the map cleared. A polyline that decodes to no
                // points also leaves the map cleared.
                it.result?.polyline?.takeIf { p -> PolyUtil.decode(p).isNotEmpty() }?.let { polyLine ->

                    val startIcon = MojioFeature(
                        assetId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                        latLng = PolyUtil.decode(polyLine).first(),
                        imageId = VEHICLE_ROUTE_ORIGIN_IMAGE,
                        anchorPos = AnchorPos.CENTER
                    )

                    // The start marker uses a branded point bitmap anchored at its centre. The end
                    // marker uses the default anchor.
                    map?.setFeature(
                        feature = startIcon,
                        bitmap = MapMarkerUtils.buildBrandedPointMarker(mapView!!.context!!)!!
                    )

                    // add marker
                    val endIcon = MojioFeature(
                        assetId = VEHICLE_ROUTE_END_IMAGE,
                        latLng = PolyUtil.decode(polyLine).last(),
                        imageId = VEHICLE_ROUTE_END_IMAGE
                    )
                    // add vehicle marker bitmap
                    vehicleBitmap = MapMarkerUtils.buildLocationMarker(
                        mapView!!.context,
                        itemView.context.resolveColorAttr(R.attr.lastTripCardPinTint)
                    )
                    // The vehicle marker bitmap is rebuilt on every draw, tinted with
                    // lastTripCardPinTint, and kept in vehicleBitmap.
                    map?.setFeature(
                        feature = endIcon,
                        bitmap = vehicleBitmap!!
                    )

                    map?.setSourcePolyline(VEHICLE_TIMELINE_ROUTE_SOURCE, polyLine, mapView!!.context, false)

                    updateCamera(polyLine)
                    // Marks the trip as drawn only after a route with at least one point is drawn.
                    // Items without a route leave this false.
                    tripIsRendered = true
                }
            }
        }

        /**
         * cameraZoom is used only when the route has exactly one point.
         */
        private fun updateCamera(
            tripPolyline: String,
            cameraZoom: Float = 16f
        ) {

            val trip = PolyUtil.decode(tripPolyline)

            // With two or more points, the camera fits all of them within the padding and then
            // zooms out one level. A single point is centred at cameraZoom, which defaults to 16.
            // With no points, the camera does not move.
            if (trip.size > 1) {

                val builder = LatLngBounds.Builder()

                for (point in trip)
                    builder.include(point)

                map?.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        MAP_CAMERA_BOUNDS_PADDING
                    )
                )
                map?.moveCamera(CameraUpdateFactory.zoomOut())
            } else if (trip.isNotEmpty()) {
                map?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(trip.first(), cameraZoom)
                )
            }

            mapView?.invalidate()
        }

        override fun bind(
            timelineItem: TimelineItemWithTrip,
            hideDate: Boolean,
            listener: OnItemStateChangedListener
        ) {
            super.bind(timelineItem, hideDate, listener)
            // The tag has to be set before setMapLocation, which reads the item from it.
            // onMapReady reads it from there as well.
            mapView?.tag = timelineItem
            setMapLocation()
        }
    }
}
