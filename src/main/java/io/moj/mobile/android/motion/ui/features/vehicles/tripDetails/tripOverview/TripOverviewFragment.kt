/*
 * Shows the overview of one trip: a map of its route, its metrics, and a filtered list of timeline
 * events from the trip's time window. The view setup builds a map presenter and a details
 * presenter. An asset-device map loader then resolves the vehicle's asset, whose image is loaded
 * through Picasso as map bubble icons. When the base class delivers the trip, the metrics and map
 * are filled and a timeline loader is started for the trip's start and end timestamps. An empty
 * first result triggers one network fetch. Every lifecycle callback after view creation is
 * forwarded to the map presenter, so that presenter must exist from onCreateView onward.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetCarTimelineCallback
import io.moj.mobile.android.motion.data.callback.GetCarTimelineDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetTripCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.CarTimelineLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.extension.getDetailViewIntent
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.CarTimelineEventAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsBaseFragment
import io.moj.mobile.android.motion.ui.shared.AppRaterDialogHelper
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

/**
 * Implements every listener interface it needs itself, so this one fragment is the target of trip,
 * loader, timeline API, map, click, timeline item and Picasso callbacks.
 */
class TripOverviewFragment
    : TripDetailsBaseFragment(), GetTripCallback.Listener,
    CarTimelineLoaderCallbacks.Listener,
    GetCarTimelineCallback.Listener, TripOverviewMapPresenter.TripOverviewMapListener,
    View.OnClickListener, CarTimelineEventAdapter.OnTimelineClickListener,
    AssetDeviceMapLoaderCallbacks.Listener, PicassoLoadTarget.Callback {

    // Created once per fragment instance rather than per view, so the same adapter is reattached
    // whenever onCreateView runs again.
    private val eventListAdapter =
        CarTimelineEventAdapter()

    private lateinit var root: View
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var mapPresenter: TripOverviewMapPresenter
    // Nullable and used only through a safe call, so trip metrics are skipped while it is unset.
    private var detailsPresenter: TripOverviewTripDetailsPresenter? = null

    private lateinit var tripDataContainer: View
    private lateinit var bizDetails: View
    private lateinit var eventsContainer: View
    private lateinit var eventsRecyclerView: RecyclerView

    // Stays null until the asset-device map loads, and stays null if the map has no entry for this
    // vehicleId; it feeds the vehicle name for item detail screens and the bubble image load.
    private var asset: Asset? = null

    override fun getBackTappedEvent(): Event = Event.CAR_TIMELINE_TRIP_DETAIL_BACK_TAPPED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        root = inflater.inflate(R.layout.fragment_trip_details_overview, container, false)
        // The map frame must exist in this layout; the non-null assertion throws otherwise.
        val mapFrame = root.findViewById<FrameLayout>(R.id.fragment_trip_details_map_frame)!!
        val mapConfiguration = MapConfiguration.Builder()
            .initialCamera(get<GoogleApiClientHelper>().lastUserLatLng)
            .build()
        // The fragment's tag is asserted non-null here, so this fragment must be added with a tag
        // or view creation throws.
        mapPresenter = TripOverviewMapPresenter(
            childFragmentManager,
            tag!!,
            mapFrame,
            vehicleId,
            this,
            false,
            false,
            mapConfiguration
        )
        // Must run before the lifecycle forwarding below, which all assumes the presenter has been
        // created.
        mapPresenter.onCreate()

        this.refreshLayout = root.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(this.refreshLayout)

        tripDataContainer = root.findViewById(R.id.container_trip_data)
        bizDetails = root.findViewById(R.id.view_biz_details)

        val unitConversionManager: UnitConversionManager = get()
        detailsPresenter = TripOverviewTripDetailsPresenter(root, unitConversionManager)

        eventsContainer = root.findViewById(R.id.container_trip_events)
        eventsRecyclerView = root.findViewById(R.id.events_recycler_view)

        // Without a context the list gets no layout manager or adapter, so no events can be shown.
        context?.let {
            eventsRecyclerView.layoutManager = LinearLayoutManager(it)
            eventsRecyclerView.addItemDecoration(DividerItemDecoration(it))
            eventsRecyclerView.adapter = eventListAdapter
            eventListAdapter.setOnTimelineClickListener(this)
        }

        root.findViewById<TextView>(R.id.txt_behavior).setOnClickListener(this)

        AppRaterDialogHelper().tripDetailView(root.context, activity?.supportFragmentManager)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The asset-device loader is started only on a fresh creation, not when restoring from
        // saved state.
        if (savedInstanceState == null) {
            context?.let {
                LoaderManager.getInstance(this).initLoader(
                    LOADER_ID_ASSET_DEVICE_MAP,
                    Bundle.EMPTY,
                    AssetDeviceMapLoaderCallbacks(it, this)
                )
            }
        }
    }

    override fun onAssetDeviceMapLoaded(
        assetDeviceMap: AssetDeviceMap?,
        isFirstLoad: Boolean
    ) {
        asset = assetDeviceMap?.getAsset(vehicleId)

        // Runs after the asset is assigned; with a null asset the image load does nothing.
        loadBubbleImageIntoCache()
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle forward calls super first, then passes the same event on to the map
        // presenter.
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.txt_behavior -> {
                // A local copy lets the lambda use a stable value; the tap does nothing until a
                // trip is loaded.
                val trip = trip
                trip?.let {
                    // hide map on Driving Behaviour view
                    mapPresenter.hideMap()
                    trackEvent(Event.CAR_TIMELINE_TRIP_DETAIL_DRIVING_BEHAVIOR_TAPPED)
                    (activity as? TripDetailsActivity)?.onTripBehavior()
                }
            }

            else -> super.onClick(view)
        }
    }

    override fun triggerBusinessExpenses(type: Boolean) {
        super.triggerBusinessExpenses(type)
    }

    override fun onItemClicked(timelineItem: TimelineItem) {
        when (timelineItem.type) {
            // Emergency incident items open no detail screen; every other type falls through.
            TimelineType.EMERGENCY_INCIDENT -> {
                return
            }
            else -> {
            }
        }

        context?.let {
            val intent = timelineItem.getDetailViewIntent(
                it, vehicleId, VehicleUtils.normalizeVehicleName(
                    it,
                    asset?.vehicle?.vehicle
                )
            )
            // Item types with no detail view produce a null intent, so the tap is ignored.
            intent?.let { newIntent -> startActivity(newIntent) }
        }
    }

    override fun onTripLoaded(trip: Trip, isFirstLoad: Boolean) {
        super.onTripLoaded(trip, isFirstLoad)

        // Metrics and map are filled from the trip before the events loader starts.
        detailsPresenter?.setTripMetrics(trip)

        mapPresenter.setTrip(trip)

        context?.let {
            // initLoader reuses a loader already registered under this ID, so only the first call
            // creates one with this trip's timestamps.
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_TRIP_EVENTS, Bundle.EMPTY, CarTimelineLoaderCallbacks.newInstance(
                    it,
                    vehicleId, trip.startTimestamp, trip.endTimestamp, this
                )
            )
        }
    }

    override fun onMapIdleAndReady() {
        super.onMapIdleAndReady()
    }

    override fun onLocationsLoaded(
        vehicleId: String, startTimestamp: Long, endTimestamp: Long,
        timeline: List<TimelineItem>,
        isFirstLoad: Boolean
    ) {
        // An empty first load triggers one network fetch; the loader's next delivery is not a first
        // load, so a second empty result does not refetch and the list stays as it was.
        if (timeline?.isEmpty() == true && isFirstLoad) {
            // Fetches the timeline from the API; results arrive through GetCarTimelineCallback.
            syncData(REQUEST_CODE_API_GET_TRIP_EVENTS)
        } else if (timeline != null && timeline.isNotEmpty()) {
            // Keeps only items whose type is flagged for trip details; an item with a null type is
            // dropped. With 5 items where 2 types are flagged, 2 rows are shown.
            val filteredTimeline =
                mutableListOf<TimelineItem>().apply {
                    timeline.forEach {
                        if (it.type?.shouldShowOnTripDetails == true) {
                            add(it)
                        }
                    }
                }
            if (filteredTimeline.isNotEmpty()) {
                eventsContainer.visibility = View.VISIBLE
                eventListAdapter.setTimeline(filteredTimeline)
            } else {
                // A non-empty timeline with nothing showable hides the whole events section.
                eventsContainer.visibility = View.GONE
            }
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_TRIP_EVENTS -> {
                // Returns silently when the app or the trip is not available yet, so no request is
                // made.
                val app = getApp() ?: return
                val trip = trip ?: return

                // The request is dated from the trip's end timestamp, converted from milliseconds
                // to the SDK timestamp format.
                val startDate = TimeUtils.convertMillisToTimestamp(trip.endTimestamp)

                // restV3 is asserted non-null; the page size is TRIP_RECORDS_IN_API_PAGE records.
                get<MojioClient>().restV3!!
                    .getTimeline(vehicleId, startDate, TRIP_RECORDS_IN_API_PAGE)
                    .enqueue(
                        GetCarTimelineDataPersistingCallback(
                            vehicleId, app,
                            GetCarTimelineCallback(
                                this,
                                requestCode, isUserTriggered = false
                            )
                        )
                    )
            }

            else -> {
                // Other request codes are handled by the base fragment.
                super.syncData(requestCode)
            }
        }
    }

    override fun onApiGetTripSuccess(trip: Trip?) {
        // The refresh indicator is cleared on both trip success and trip error.
        refreshLayout.isRefreshing = false
    }

    override fun onApiGetTripError(call: Call<Trip>, response: Response<Trip>?) {
        refreshLayout.isRefreshing = false
    }

    override fun onApiGetTimelineSuccess(timeline: List<TimelineItem>?) {
        // hide the events section when there are no events
        if (timeline.isNullOrEmpty()) {
            // Only hides the section; showing it happens in onLocationsLoaded once filtered items
            // exist.
            eventsContainer.visibility = View.GONE
        }
    }

    // Timeline errors are ignored, so the events section keeps whatever visibility it had.
    override fun onApiGetTimelineError(call: Call<DataResponse<TimelineItem>?>?, response: Response<DataResponse<TimelineItem>?>?) {
    }

    override fun onMapClicked() {
        val addressContainer = root.findViewById<View>(R.id.container_addresses)
        // Grows the map down to the address container, then unlocks drag, zoom, tilt and rotate
        // gestures.
        setMapHeight(addressContainer.height)
        mapPresenter.enableDragging()
        mapPresenter.enableZoomTiltRotate()
    }

    private fun setMapHeight(bottomViewHeight: Int) {
        val location = intArrayOf(0, 0)
        // getLocationOnScreen writes the frame's x and y into the array; only y is used.
        val frameLayout = root.findViewById<FrameLayout>(R.id.fragment_trip_details_map_frame)
        frameLayout.getLocationOnScreen(location)
        val layoutParams = frameLayout.layoutParams
        // Height is screen height minus the bottom view minus the frame's top. Example: 1920 − 300
        // − 200 = 1420 pixels.
        layoutParams.height = (context?.resources?.displayMetrics?.heightPixels
            ?: 1) - bottomViewHeight - location[1]
        frameLayout.layoutParams = layoutParams
    }

    override fun onBackPressed(): Boolean {
        // The map is hidden before the base class decides whether the back press is consumed.
        mapPresenter.hideMap()
        return super.onBackPressed()
    }

    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        // no-op
    }

    // Returns the fragment's context, which is null while the fragment is detached.
    override fun context(): Context? {
        return context
    }

    private fun loadBubbleImageIntoCache() {
        this.asset?.let {
            val picasso: Picasso = get<Picasso>()
            // The asset id is asserted non-null; the image URL comes from the stored vehicle for
            // that id.
            picasso.loadFrom(VehiclesStorage.getVehicle(it.id!!)?.vehicleImage?.getUrl(), PicassoLoadBubbleIconsTarget(this, it))
        }
    }


    companion object {

        val TAG: String = TripOverviewFragment::class.java.simpleName

        /**
         * Loader IDs only need to be distinct within this fragment's LoaderManager.
         */
        private const val LOADER_ID_TRIP_EVENTS = 1
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0

        /**
         * Request codes are matched only in syncData, so sharing the value 1 with a loader ID does
         * not clash.
         */
        private const val REQUEST_CODE_API_GET_TRIP_EVENTS = 1
        private const val TRIP_RECORDS_IN_API_PAGE = 300

        fun newInstance(
            vehicleName: String,
            vehicleId: String,
            tripId: String
        ): TripOverviewFragment {
            // Arguments are built by the base class's newArgument from the vehicle name, vehicle
            // id and trip id.
            val args = newArgument(vehicleName, vehicleId, tripId)
            val fragment = TripOverviewFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
