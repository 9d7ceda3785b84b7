/*
 * Builds and binds the timeline card for a completed trip, as one delegate of a delegated
 * RecyclerView adapter. onBindViewHolder hands each TimelineItemModel to
 * TripCompletedViewHolder.bind after a 100 ms delay. bind fills in the start and end places and
 * times, the event count and the expandable event list, and the business-expense checkbox. It then
 * shows either a driver-score gauge or a static map of the route, depending on
 * supportDriverScoring. The map arrives asynchronously, so the item is parked in the MapView tag
 * and the later of bind or onMapReady draws it. Adapter-level sets keyed by id hold the expanded
 * and in-flight states, so they survive view recycling.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.PolyUtil
import com.hookedonplay.decoviewlib.DecoView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.extension.getTripStartTimestamp
import io.moj.mobile.android.motion.helper.supportDriverScoring
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.CarTimelineEventAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelinePagerAdapter
import io.moj.mobile.android.motion.ui.shared.AnchorPos
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.ui.widget.GaugeView
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.android.motion.util.extension.setSourcePolyline
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

import java.util.HashSet

/**
 * Passed to DateUtils.formatDateTime for both time labels; FORMAT_SHOW_TIME requests the time of
 * day.
 */
private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME

/**
 * Padding in pixels given to newLatLngBounds, so the start and end markers sit inside the map edge
 * rather than on it.
 */
private const val MAP_CAMERA_BOUNDS_PADDING = 35

/**
 * The two listeners receive every holder's row taps and its events, business and was-driver
 * actions.
 */
class TripCompleteAdapter(
    context: Context,
    private val itemClickListener: TimelinePagerAdapter.OnItemClickListener,
    private val tripViewsClickListener: TimelinePagerAdapter.OnTripViewsClickListener
) : AdapterDelegate(context) {

    /**
     * Result ids of trips with a tag request in flight. bind shows the spinner for these, and
     * business clicks are ignored while an id is present. The holder's onTagStarted adds an id and
     * onTagDone or onTagFailed removes it. The set is shared by all holders, so a holder rebound
     * to the same trip still shows loading.
     */
    internal val tripTagsInProgress: HashSet<String> = HashSet()

    /**
     * Item ids whose event list is open. onClick toggles membership and bind reads it; keying by
     * item id rather than by holder keeps the state with the item across recycling.
     */
    private val expandedItems: HashSet<String> = HashSet()
    /**
     * Set by onTagFailed and cleared by the next bind, which also refreshes prevBusinessTag at
     * that point.
     */
    private var errorUpdatingTrip = false
    /**
     * Result id whose checkbox announces focus on its next bind. onTagDone sets it; onTagStarted
     * and onTagFailed clear it.
     */
    private var focusedForAccessibilityBusinessItemTag: String? = null

    /**
     * Inflated without attaching, because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View =
            inflater.inflate(R.layout.item_car_timeline_trip_completed, parent, false)
        return TripCompletedViewHolder(view)
    }

    /**
     * isDataLoading is read when the runnable runs, not when it is posted, so a tag that starts or
     * finishes during the delay is still reflected. A Handler() created with no arguments uses the
     * calling thread's looper.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        // Binding happens after a short delay.
        val timelineItem: TimelineItem = (item as TimelineListItemModel.TimelineItemModel).timelineItem
        Handler().postDelayed({
            val holder: TripCompletedViewHolder = viewHolder as TripCompletedViewHolder
            holder.bind(timelineItem, isDataLoading = tripTagsInProgress.contains(timelineItem.result?.id))
        }, 100)
    }

    /**
     * Matches on the model class alone, so every TimelineItemModel is rendered by this delegate.
     */
    override fun isForViewType(
        item: ItemModel,
        position: Int
    ): Boolean = item is TimelineListItemModel.TimelineItemModel

    /**
     * The layout id doubles as the view type, which keeps it distinct from other delegates using
     * other layouts.
     */
    override val viewType: Int get() = R.layout.item_car_timeline_trip_completed

    inner class TripCompletedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        OnMapReadyCallback,
        View.OnClickListener,
        TimelinePagerAdapter.Tagging,
        CarTimelineEventAdapter.OnTimelineClickListener {

        /**
         * Views typed nullable are reached only through ?. so bind skips them when the inflated
         * layout lacks them.
         */
        private val mapView: MapView? = itemView.findViewById(R.id.img_map_container_vehicle_timeline)
        private val startLocationTextView: TextView = itemView.findViewById(R.id.from_place)
        private val startTimeTextView: TextView = itemView.findViewById(R.id.from_time)
        private val endLocationTextView: TextView = itemView.findViewById(R.id.to_place)
        private val endTimeTextView: TextView = itemView.findViewById(R.id.to_time)
        private val titleTextView: TextView = itemView.findViewById(R.id.txt_event_title)
        private val iconImageView: ImageView = itemView.findViewById(R.id.img_icon)
        private val iconBackgroundImageView: ImageView = itemView.findViewById(R.id.img_icon_bg)
        private val eventsContainer: View = itemView.findViewById(R.id.container_events)
        private val eventsTextView: TextView = itemView.findViewById(R.id.txt_events)
        private val markAsBusinessCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.markAsBusinessCheckBox)
        private val spinner: ProgressBar = itemView.findViewById(R.id.img_spinner)
        private val eventListContainer: View = itemView.findViewById(R.id.container_event_list)
        private val eventRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler)
        /**
         * Lists the item's embedded events when the row is expanded; its clicks return through
         * onItemClicked below.
         */
        private val eventListAdapter: CarTimelineEventAdapter = CarTimelineEventAdapter()

        private val driverScoreView: View? = itemView.findViewById(R.id.container_vehicle_timeline_driver_score)
        private val thisTripScoreView: DecoView? = itemView.findViewById(R.id.thisTripScoreView)
        private val thisTripScoreTextView: TextView? = itemView.findViewById(R.id.thisTripScore)
        private val thisTripScoreTextTextView: TextView? = itemView.findViewById(R.id.thisTripScoreText)
        private val thisTripScoreLayout: RelativeLayout? = itemView.findViewById(R.id.thisTripScoreLayout)
        private val wasDriverSwitch: SwitchCompat? = itemView.findViewById(R.id.wasDriver)

        /**
         * Stays null until onMapReady, and setMapLocation does nothing while it is null.
         */
        private var map: GoogleMap? = null
        /**
         * Item from the most recent bind; onClick and onTagDone act on it.
         */
        private var timelineItem: TimelineItem? = null

        // Last tag states applied to the views
        private var prevBusinessTag: Boolean? = null
        /**
         * The switch is written only when the tag differs from this value, so rebinding with an
         * unchanged tag leaves a user's toggle alone.
         */
        private var prevWasDriverTag: Boolean? = null

        init {
            // MapView requires onCreate before getMapAsync; no saved state exists for a list row,
            // hence null.
            mapView?.onCreate(null)
            mapView?.getMapAsync(this)
            mapView?.isClickable = false
            // All four views share onClick, which dispatches on view id; itemView itself falls to
            // the else branch.
            itemView.setOnClickListener(this)
            eventsContainer.setOnClickListener(this)
            markAsBusinessCheckBox.setOnClickListener(this)
            wasDriverSwitch?.setOnClickListener(this)

            // The nested list is fully set up here once, so bind only has to swap its data.
            eventRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
            eventRecyclerView.addItemDecoration(DividerItemDecoration(itemView.context))
            eventRecyclerView.adapter = eventListAdapter
            eventListAdapter.setOnTimelineClickListener(this)
        }

        override fun onMapReady(googleMap: GoogleMap) {
            // Gestures, zoom controls and the toolbar are switched off so the map acts as a static
            // picture of the route.
            MapsInitializer.initialize(itemView.context.applicationContext)
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap.uiSettings.apply {
                this.setAllGesturesEnabled(false)
                this.isZoomControlsEnabled = false
                this.isMapToolbarEnabled = false
            }
            map = googleMap
            map?.setContentDescription(
                context.getString(R.string.accessibility_trip_route_on_the_map)
            )
            map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(itemView.context, R.raw.google_map_style))
            // The tag holds a TimelineItem only if bind already ran in map mode; otherwise the
            // route is drawn by the next bind instead.
            if (mapView?.tag is TimelineItem) setMapLocation()
        }

        /* add on map vehicle location Marker. */
        private fun setMapLocation() {
            // The map arrives asynchronously; until onMapReady runs, binds skip drawing and
            // onMapReady draws the item bound by then.
            if (map == null) return

            // The holder is reused across trips, so the previous trip's markers and polyline are
            // removed first.
            map?.clear()

            val timeLineItem: TimelineItem = mapView?.tag as TimelineItem
            // A null polyline, or one that decodes to no points, leaves the map cleared with
            // nothing drawn.
            timeLineItem.result?.polyline?.takeIf { p -> PolyUtil.decode(p).isNotEmpty() }?.let {
                // The start marker sits on the first decoded point, centered; the end marker below
                // uses the last point with its default anchor.
                val startTripFeature: MojioFeature = MojioFeature(
                    VEHICLE_ROUTE_ORIGIN_IMAGE,
                    PolyUtil.decode(it).first(),
                    VEHICLE_ROUTE_ORIGIN_IMAGE,
                    AnchorPos.CENTER
                )
                map?.setFeature(
                    feature = startTripFeature,
                    bitmap = MapMarkerUtils.buildBrandedPointMarker(mapView!!.context)!!
                )

                val endTripFeature: MojioFeature = MojioFeature(
                    VEHICLE_ROUTE_END_IMAGE,
                    PolyUtil.decode(it).last(),
                    VEHICLE_ROUTE_END_IMAGE
                )

                // locationBitmap lives in the companion object, so it is shared by every holder
                // and rebuilt with the theme's pin tint on each draw.
                locationBitmap = MapMarkerUtils.buildLocationMarker(mapView!!.context, itemView.context.resolveColorAttr(R.attr.lastTripCardPinTint))
                map?.setFeature(
                    feature = endTripFeature,
                    bitmap = locationBitmap!!
                )

                /* add on map vehicle route. */
                map?.setSourcePolyline(
                    VEHICLE_TIMELINE_ROUTE_SOURCE,
                    it,
                    mapView!!.context
                )

                /* set up map camera position to display entire route */
                updateCamera(it)
            }
        }

        /* Update map's camera to show entire route */
        private fun updateCamera(tripPolyline: String, cameraZoom: Float = 16f) {
            // With two or more points the camera fits their bounds and then zooms out one level.
            // With exactly one point it centers there at cameraZoom, 16 by default. With none it
            // does not move.
            val polyLineCoordinates: List<LatLng> = PolyUtil.decode(tripPolyline)
            if (polyLineCoordinates.size > 1) {
                val builder = LatLngBounds.Builder()
                for (coordinate: LatLng in polyLineCoordinates) {
                    builder.include(coordinate)
                }

                map?.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        MAP_CAMERA_BOUNDS_PADDING
                    )
                )
                // Lowers the fitted zoom by one level, showing extra surroundings beyond the
                // padded bounds.
                map?.moveCamera(CameraUpdateFactory.zoomOut())
            } else if (polyLineCoordinates.isNotEmpty()) {
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(polyLineCoordinates.first(), cameraZoom))
            }

            mapView?.invalidate()
        }

        override fun onClick(v: View) {
            // Clicks arriving before the first bind are ignored because no item is set yet.
            timelineItem?.let { item: TimelineItem ->
                when (v.id) {
                    // Only the id set changes here. The list opens or closes when the row is
                    // rebound, which the listener is told to arrange via the row position.
                    R.id.container_events -> {
                        item.id?.let { id: String ->
                            if (expandedItems.contains(id)) {
                                expandedItems.remove(id)
                            } else {
                                expandedItems.add(id)
                            }
                            tripViewsClickListener.onEventsClicked(adapterPosition)
                        }
                    }
                    // Clicks are dropped while this trip's tag request is pending. The current
                    // state passed is true only if the business tag is present, and the holder is
                    // passed as the Tagging callback.
                    R.id.markAsBusinessCheckBox -> {
                        item.result?.let { result ->
                            result.id?.let { resultId ->
                                if (!tripTagsInProgress.contains(resultId)) {
                                    tripViewsClickListener.onBusinessExpenseClicked(
                                            resultId,
                                        result.tags?.contains(BUSINESS_TAG) == true,
                                        this
                                    )
                                }
                            }
                        }
                    }
                    // Unlike the business box, this reports whether the exclude tag is present,
                    // does not check for a pending request and passes no callback.
                    R.id.wasDriver -> {
                        item.result?.let { result ->
                            result.id?.let { resultId ->
                                tripViewsClickListener.onWasDriverClicked(
                                        resultId,
                                    result.tags?.contains(EXCLUDE_DRIVERSCORE_TAG) == true
                                )
                            }
                        }
                    }
                    else -> itemClickListener.onItemClicked(item)
                }
            }
        }

        /**
         * Runs in a fixed order: expansion, then the score-or-map area, the type header, places
         * and times, the event count, and finally the business state.
         */
        fun bind(timelineItem: TimelineItem, isDataLoading: Boolean) {
            this.timelineItem = timelineItem
            timelineItem.id?.let { id ->
                eventsContainer.isEnabled = timelineItem.embeddedItems?.isNullOrEmpty() == false
                if (expandedItems.contains(id) && !timelineItem.embeddedItems.isNullOrEmpty()) {
                    eventListContainer.visibility = View.VISIBLE
                    eventListAdapter.setTimeline(timelineItem.embeddedItems)
                } else {
                    eventListContainer.visibility = View.GONE
                }
            }

            // The two modes exclude each other: score mode hides the map, and map mode hides the
            // score container.
            if (itemView.context.supportDriverScoring()) {
                driverScoreView?.visibility = View.VISIBLE
                mapView?.visibility = View.GONE
                thisTripScoreView?.let {
                    it.visibility = View.VISIBLE
                    thisTripScoreLayout?.visibility = View.VISIBLE
                    // A null score shows the gauge in its not-available state rather than hiding
                    // it.
                    if (timelineItem.driverScore != null) {
                        setupDriverScoreViews(timelineItem, it, isDataLoading)
                    } else {
                        setupNoDriverScoreViews(it)
                    }
                }
            } else {
                driverScoreView?.visibility = View.GONE
                // the map view's tag carries the item for setMapLocation
                mapView?.visibility = View.VISIBLE
                mapView?.tag = timelineItem
                setMapLocation()
            }

            timelineItem.type?.let {
                titleTextView.text = context.getString(it.stringResId)
                iconImageView.setImageResource(it.drawableResId)
                // The icon is tinted with the theme foreground, while its backing circle takes the
                // colour attribute of the item type.
                iconImageView.setColorFilter(
                    context.resolveColorAttr(R.attr.primaryForegroundColor),
                    PorterDuff.Mode.SRC_ATOP
                )
                iconBackgroundImageView.setColorFilter(
                    context.resolveColorAttr(it.defaultColorAttrId),
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            // A missing origin or target name falls back to the unknown-location string, which is
            // also used in the spoken description.
            val startLocation: String = timelineItem.origin?.name ?: itemView.context.getString(R.string.unknown_location)
            startLocationTextView.text = startLocation
            startLocationTextView.contentDescription = context.getString(R.string.accessibility_trip_start_address, startLocation)

            val startTime: String =
                DateUtils.formatDateTime(itemView.context, timelineItem.getTripStartTimestamp(), DATE_FORMAT_TIME_ONLY)
            startTimeTextView.text = startTime
            startTimeTextView.contentDescription = context.getString(R.string.accessibility_trip_start_time, startTime)

            val endLocation: String = timelineItem.target?.name ?: itemView.context.getString(R.string.unknown_location)
            endLocationTextView.text = endLocation
            endLocationTextView.contentDescription = context.getString(R.string.accessibility_trip_end_address, endLocation)

            val endTime: String =
                DateUtils.formatDateTime(itemView.context, timelineItem.startTimeAsLong, DATE_FORMAT_TIME_ONLY)
            endTimeTextView.text = endTime
            endTimeTextView.contentDescription = context.getString(R.string.accessibility_trip_end_time, endTime)

            // Null embedded items count as 0. The plural form follows the count, so 1 selects the
            // singular string.
            val eventsCount: Int = timelineItem.embeddedItems.orEmpty().size
            eventsTextView.text =
                itemView.context.getString(R.string.vehicle_timeline_events, eventsCount, itemView.context.resources.getQuantityString(R.plurals.events, eventsCount))

            val businessTag: Boolean? = timelineItem.result?.tags?.contains(BUSINESS_TAG)

            // INVISIBLE rather than GONE keeps the spinner's space, so the row does not shift when
            // loading ends.
            spinner.visibility = if (isDataLoading) View.VISIBLE else View.INVISIBLE

            // Fires only when this result's tag request just completed, since onTagDone stored its
            // id.
            timelineItem.result?.id?.also { id ->
                if (id == focusedForAccessibilityBusinessItemTag) {
                    markAsBusinessCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            // Missing tags or a missing result show as unchecked.
            markAsBusinessCheckBox.isChecked = businessTag ?: false

            markAsBusinessCheckBox.setButtonDrawable(markAsBusinessIcon(businessTag))

            // When the tag changed or a failure was flagged, the flag is reset and the new state
            // is recorded.
            if (prevBusinessTag != businessTag || errorUpdatingTrip) {
                errorUpdatingTrip = false
                prevBusinessTag = businessTag
            }
        }

        private fun markAsBusinessIcon(currentBusinessTag: Boolean?): Drawable? {
            // Null is treated like false, giving the off icon tinted pinkish grey; the on icon
            // takes the theme's primary background colour.
            return if (currentBusinessTag == true) {
                ContextCompat.getDrawable(context, R.drawable.ic_biz_expense_on)?.also {
                    it.setColorFilter(itemView.context.resolveColorAttr(R.attr.primaryBackgroundColor), PorterDuff.Mode.SRC_ATOP)
                }
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_biz_expense_off)?.also {
                    it.setColorFilter(ContextCompat.getColor(context, R.color.pinkish_grey), PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        override fun onTagStarted(tripId: String) {
            // Marks the trip as pending, so the next bind shows the spinner and further business
            // clicks are ignored.
            tripTagsInProgress.add(tripId)
            focusedForAccessibilityBusinessItemTag = null
        }

        override fun onTagDone(tripId: String, tag: String) {
            // Toggle the tag on the item's result
            val tags = timelineItem?.result?.tags.orEmpty()
            // The tag is toggled locally, with no reload. For example, tags ["business"] with tag
            // "business" become an empty list. Tags ["x"] become ["business", "x"], with the new
            // tag placed first.
            if (tags.contains(tag)) {
                timelineItem?.result?.tags = tags.filter { it != tag }
            } else {
                timelineItem?.result?.tags = mutableListOf(tag).also { it.addAll(tags) }
            }
            focusedForAccessibilityBusinessItemTag = tripId
            tripTagsInProgress.remove(tripId)
        }

        override fun onTagFailed(tripId: String) {
            // Tags stay unchanged; only the pending mark is removed and the failure is flagged for
            // the next bind.
            errorUpdatingTrip = true
            tripTagsInProgress.remove(tripId)
            focusedForAccessibilityBusinessItemTag = null
        }

        override fun onItemClicked(timelineItem: TimelineItem) {
            // Forwards taps on rows of the nested event list to the same listener that handles
            // taps on the card.
            itemClickListener.onItemClicked(timelineItem)
        }

        /**
         * Hides the number and the switch and shows the not-available text; TextView.textSize is
         * in sp.
         */
        private fun setupNoDriverScoreViews(decoView: DecoView) {
            thisTripScoreTextView?.visibility = View.GONE
            wasDriverSwitch?.visibility = View.GONE

            thisTripScoreTextTextView?.also { thisTripScoreTextTextView ->
                thisTripScoreTextTextView.text = itemView.context.getString(R.string.trip_driver_score_not_available)
                thisTripScoreTextTextView.setTextColor(ContextCompat.getColor(context, R.color.no_driver_score))
                thisTripScoreTextTextView.textSize = 15.3f
            }
            GaugeView.setupGaugeViewNoDriverScore(itemView.resources, decoView)
        }

        /**
         * Reached only with a non-null driverScore. It is scaled by 100 and truncated, so 0.857
         * shows as 85.
         */
        private fun setupDriverScoreViews(timelineItem: TimelineItem, decoView: DecoView, isDataLoading: Boolean) {
            thisTripScoreTextView?.visibility = View.VISIBLE
            wasDriverSwitch?.visibility = View.VISIBLE
            GaugeView.setupGaugeView(decoView, timelineItem.driverScore?.times(100)!!.toInt(), null)

            // The number is written here only while the switch is already checked, before the
            // switch is updated below.
            if (wasDriverSwitch?.isChecked!!) {
                thisTripScoreTextView?.text = timelineItem.driverScore?.times(100)!!.toInt().toString()
            }

            // Null when the result or its tags are missing, in which case the switch and
            // visibility below stay as they were.
            val tag = timelineItem.result?.tags?.contains(EXCLUDE_DRIVERSCORE_TAG)
            // wasDriverSwitch gets updated only when isDataLoading=false
            // wasDriverSwitch is checked when EXCLUDE_DRIVERSCORE_TAG is absent.
            if (isDataLoading.not() && tag != null) {
                if (prevWasDriverTag != tag) {
                    wasDriverSwitch!!.isChecked = !tag
                    prevWasDriverTag = tag
                }
                // An excluded trip keeps its layout space but hides the gauge, its container and
                // the number.
                if (tag) {
                    decoView.visibility = View.INVISIBLE
                    thisTripScoreLayout?.visibility = View.INVISIBLE
                    thisTripScoreTextView?.visibility = View.INVISIBLE
                } else {
                    decoView.visibility = View.VISIBLE
                    thisTripScoreLayout?.visibility = View.VISIBLE
                    thisTripScoreTextView?.visibility = View.VISIBLE
                    thisTripScoreTextView?.text = timelineItem.driverScore?.times(100)!!.toInt().toString()
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all holders of all adapters, and replaced each time any holder draws a route.
         */
        private var locationBitmap: Bitmap? = null
        /**
         * Tag strings matched against result.tags, for the business checkbox and the was-driver
         * switch respectively.
         */
        private const val BUSINESS_TAG: String = "business"
        private const val EXCLUDE_DRIVERSCORE_TAG: String = "excludedriverscore"
        /**
         * Ids under which the map extensions register the marker images and the route source.
         */
        const val VEHICLE_ROUTE_ORIGIN_IMAGE: String = "VEHICLE_ROUTE_ORIGIN_IMAGE"
        const val VEHICLE_ROUTE_END_IMAGE: String = "VEHICLE_ROUTE_END_IMAGE"
        const val VEHICLE_TIMELINE_ROUTE_SOURCE: String = "VEHICLE_TIMELINE_ROUTE_SOURCE"
    }
}
