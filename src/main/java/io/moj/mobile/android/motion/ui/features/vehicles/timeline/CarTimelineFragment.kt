/*
 * Shows one vehicle's timeline of trips and alerts, which can be narrowed by a date range and five
 * category flags, paged backward from the server and tagged per trip. Creation reads the vehicle
 * id and creation time from the arguments. The asset map loader then sets the title and, once the
 * vehicle's bitmaps load, starts the local timeline loader, while syncData pulls pages from the
 * REST API. The filter dialog returns its choice through onActivityResult, which updates the chips
 * and calls setFilter only when something changed; every reset path ends in refreshTimeline. The
 * fields startTimestamp, endTimestamp and the five flags form the one filter state that the
 * loaders, chips, dialog and trip export all read.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.segment.analytics.Properties
import com.squareup.picasso.Picasso
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.User
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.AddTripTagCallback
import io.moj.mobile.android.motion.data.callback.AddTripTagDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.DeleteTripTagCallback
import io.moj.mobile.android.motion.data.callback.DeleteTripTagDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetCarTimelineCallback
import io.moj.mobile.android.motion.data.callback.GetCarTimelineDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.GetTripCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.CarTimelineLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.buildTripExportDto
import io.moj.mobile.android.motion.data.model.TripExport
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.extension.getDetailViewIntent
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.ui.shared.TimelineFilterDialogFragment
import io.moj.mobile.android.motion.ui.shared.TwoOptionBottomSheetFragment
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.ErrorUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.android.motion.util.selectAndAnnounceAccessibilityMessage
import io.moj.mobile.android.motion.util.combineTitleAndSubtitle
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.TimeZone
import kotlin.math.max
import kotlin.properties.Delegates
import retrofit2.Call
import retrofit2.Response

/**
 * The fragment is the listener for every loader, API callback, presenter, adapter and bottom sheet
 * it creates. Their results therefore all arrive as overrides on this object, and they read or
 * write the shared filter and paging fields below.
 */
class CarTimelineFragment :
    BaseFragment(),
    AssetDeviceMapLoaderCallbacks.Listener,
    CarTimelineLoaderCallbacks.Listener,
    GetCarTimelineCallback.Listener,
    AddTripTagCallback.Listener,
    DeleteTripTagCallback.Listener,
    CarTimelinePresenter.Listener,
    GetTripCallback.Listener,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    TwoOptionBottomSheetFragment.OnDeviceOptionListener,
    UserLoaderCallbacks.Listener,
    TimelinePagerAdapter.OnTripViewsClickListener {
    private lateinit var presenter: CarTimelinePresenter
    private lateinit var root: View
    private lateinit var titleTextView: TextView
    private lateinit var subTitleTextView: TextView
    private lateinit var filterImageView: ImageView
    private lateinit var filtersContainer: View
    private lateinit var filterDateContainer: View
    private lateinit var filterDateTextView: TextView
    private lateinit var filterPersonalContainer: View
    private lateinit var filterBusinessContainer: View
    private lateinit var filterGeofenceContainer: View
    private lateinit var filterMechanicalContainer: View
    private lateinit var filterSecurityContainer: View
    private lateinit var linearFilterExportResult: View
    private lateinit var filterExportResultContainer: View
    /**
     * Start of the day the vehicle was created. It is the lower bound of the default date range
     * and the point where backward paging stops.
     */
    private var vehicleCreationTimestamp: Long by Delegates.notNull()
    /**
     * Current filter range in milliseconds. onLocationsLoaded drops loader results whose range
     * differs from it, so the range must be set before a loader is restarted.
     */
    private var startTimestamp: Long by Delegates.notNull()
    private var endTimestamp: Long by Delegates.notNull()
    private var personalFilter = false
    private var businessFilter = false
    private var geofenceFilter = false
    private var mechanicalFilter = false
    private var securityFilter = false
    private lateinit var vehicleId: String
    private var assetOrNull: Asset? = null
    /**
     * Paging window. Only its end is sent to the API; its start is only compared against the
     * range's lower bound to decide when paging stops.
     */
    private var pagingStartTimestamp: Long by Delegates.notNull()
    private var pagingEndTimestamp: Long by Delegates.notNull()
    private var user: User? = null
    private lateinit var filterExportTextView: TextView
    /**
     * Vehicle ids for export, filled with this vehicle's id on the first export and kept
     * afterward.
     */
    private var selectedVehicles: MutableList<String>? = null
    /**
     * Kept in a field because Picasso holds targets weakly. Without this reference the target
     * could be collected before the bitmaps arrive, and then the timeline loader that its callback
     * starts would never run.
     */
    private var picassoImageTarget: PicassoLoadBubbleIconsTarget<*>? = null
    /**
     * Resolved from Koin on first use, which needs an attached context.
     */
    private val picasso by lazy {
        requireContext().app.getKoin().get<Picasso>().apply {
            setIndicatorsEnabled(false)
        }
    }
    private var showOverlay: Boolean = false
    /**
     * Trip that the next tag request or trip fetch acts on. Business tagging, driver tagging and
     * the trip fetch share this one slot, so each click overwrites the previous value.
     */
    private var tripIdToTag: String? = null
    /**
     * True when the business tag should be added and false when it should be removed; it is set as
     * the inverse of the tag's current state.
     */
    private var shouldTag = false
    /**
     * Adapter hook that reports a trip's tagging progress. Only business-expense clicks set it,
     * and driver tagging reuses whatever was stored last.
     */
    private var taggingListener: TimelinePagerAdapter.Tagging? = null
    /**
     * State of the driver switch as the adapter reports it. True leads to deleting the
     * excludedriverscore tag and false to adding it.
     */
    private var wasDriver = false
    /**
     * Links the image load to the timeline: once the vehicle's bitmaps are ready, the local
     * timeline loader is restarted.
     */
    private val profileImageLoadCallback = object : PicassoLoadTarget.Callback {
        override fun context(): Context? {
            return context
        }

        override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
            subscribeToTimeline()
        }

        // Uses the filter range as it stands when the bitmaps finish loading, and does nothing
        // when the fragment has no context.
        private fun subscribeToTimeline() {
            context?.let {
                LoaderManager.getInstance(this@CarTimelineFragment).restartLoader(
                    LOADER_ID_TIMELINE,
                    Bundle.EMPTY,
                    CarTimelineLoaderCallbacks.newInstance(
                        it,
                        vehicleId,
                        startTimestamp,
                        endTimestamp,
                        this@CarTimelineFragment
                    )
                )
            }
        }
    }

    /**
     * End of the default range. It is the current local time from LocalTimeUtils, not the end of
     * the day.
     */
    private fun getEndTimestampToday(): Long {
        return LocalTimeUtils.getCurrentLocalTime(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The vehicle id argument is required; if it is missing, the !! throws here.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)!!
        showOverlay = requireArguments().getBoolean(ARG_SHOW_OVERLAY)
        // Sets the default range and the paging window before anything reads the notNull-delegated
        // timestamps, which throw if they are read while unset.
        initTimestamps()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        root = inflater.inflate(R.layout.fragment_vehicle_timeline, container, false)
        setStatusBarHeight()
        // The overlay is visible only when the caller passed the overlay flag.
        root.findViewById<View>(R.id.ll_overlay).visible(showOverlay)
        titleTextView = root.findViewById(R.id.txt_title)
        subTitleTextView = root.findViewById(R.id.txt_subtitle)
        // Assumes the host activity is HomeActivity. The button shows the bottom navigation again
        // and hides the overlay.
        root.findViewById<Button>(R.id.btn_got_it).setOnClickListener {
            (activity as HomeActivity).showBottomNavigation(true)
            showOverlay = false
            root.findViewById<View>(R.id.ll_overlay).visible(showOverlay)
        }


        filterImageView = root.findViewById(R.id.btn_filter)
        filterImageView.setOnClickListener { onFilterClicked() }
        filtersContainer = root.findViewById(R.id.container_applied_filters)

        // Each applied-filter chip reuses a layout with an inner txt_title. Tapping a chip removes
        // its filter through onClick.
        filterDateContainer = root.findViewById(R.id.container_filter_date)
        filterDateTextView = filterDateContainer.findViewById(R.id.txt_title)
        filterDateTextView.text = getString(R.string.timeline_date_range)
        filterDateContainer.setOnClickListener(this)
        // The date chip starts hidden; onActivityResult shows it once a range other than the
        // default is chosen.
        filterDateContainer.visibility = GONE

        filterPersonalContainer = root.findViewById(R.id.container_filter_personal)
        filterPersonalContainer.findViewById<TextView>(R.id.txt_title).text = getString(R.string.vehicle_timeline_filter_personal)
        filterPersonalContainer.setOnClickListener(this)

        filterBusinessContainer = root.findViewById(R.id.container_filter_business)
        filterBusinessContainer.findViewById<TextView>(R.id.txt_title).text = getString(R.string.vehicle_timeline_filter_business)
        filterBusinessContainer.setOnClickListener(this)

        filterGeofenceContainer = root.findViewById(R.id.container_filter_geofence)
        filterGeofenceContainer.findViewById<TextView>(R.id.txt_title).text = getString(R.string.vehicle_timeline_filter_geofence)
        filterGeofenceContainer.setOnClickListener(this)

        filterMechanicalContainer = root.findViewById(R.id.container_filter_mechanical)
        filterMechanicalContainer.findViewById<TextView>(R.id.txt_title).text = getString(R.string.vehicle_timeline_filter_mechanical)
        filterMechanicalContainer.setOnClickListener(this)

        filterSecurityContainer = root.findViewById(R.id.container_filter_security)
        filterSecurityContainer.findViewById<TextView>(R.id.txt_title).text = getString(R.string.vehicle_timeline_filter_security)
        filterSecurityContainer.setOnClickListener(this)

        linearFilterExportResult = root.findViewById(R.id.linear_export_trip_result)
        linearFilterExportResult.findViewById<Button>(R.id.btn_export_result).setOnClickListener(this)
        linearFilterExportResult.setOnClickListener(this)

        filterExportResultContainer = root.findViewById(R.id.container_export_results)
        filterExportTextView = filterExportResultContainer.findViewById(R.id.txt_title)
        filterExportResultContainer.setOnClickListener(this)

        // The presenter owns the list and the swipe layout, and this fragment is passed as both of
        // its listeners.
        presenter = CarTimelinePresenter(root, this, this)
        presenter.swipeRefreshLayout?.setOnRefreshListener(this)
        return root
    }

    /**
     * Pins the filter button to the top-end corner, 12dp below the status bar and 24dp from the
     * end edge, replacing any params the layout gave it. For example, a 72px status bar plus 12dp
     * at 3x density (36px) gives a 108px top margin.
     */
    fun setStatusBarHeight(){
        val statusBarHeight = ViewUtils.getStatusBarHeight(requireContext())
        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.gravity = Gravity.END
        params.setMargins(
            0, statusBarHeight + ViewUtils.dpToPx(resources, 12f).toInt(),
            ViewUtils.dpToPx(resources, 24f).toInt(), 0
        )
        root.findViewById<View>(R.id.btn_filter).layoutParams = params
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first API page is requested on every activity creation, but the loaders start only
        // on a fresh creation. The timeline loader itself waits for the asset map.
        syncData(REQUEST_CODE_API_GET_TIMELINE)

        if (savedInstanceState == null) {
            // Marks paging as able to load more before any result arrives.
            presenter.onPageComplete(true)
            LoaderManager.getInstance(this).restartLoader(
                LOADER_ID_USER,
                UserLoaderCallbacks.newArguments(Preference.PRIMARY_USER.getValue(requireContext())),
                UserLoaderCallbacks(requireContext(), this)
            )
            LoaderManager.getInstance(this).restartLoader(
                LOADER_ID_ASSET_DEVICE_MAP,
                Bundle.EMPTY,
                AssetDeviceMapLoaderCallbacks(requireContext(), this)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        subTitleTextView.text = getString(R.string.vehicle_timeline_title)
        // Runs on each resume with the same tag and request code that onFilterClicked uses for the
        // filter dialog.
        restoreTargetFragment(TAG_FILTER, this, REQUEST_CODE_FILTER)
    }

    /**
     * The default range runs from the start of the creation day to now. For a vehicle created at
     * 15:30, startTimestamp is 00:00 of that day, and the paging window covers now minus
     * 2,592,000,000 ms up to now.
     */
    private fun initTimestamps() {
        val vehicleCreateTime = requireArguments().getLong(ARG_VEHICLE_CREATE_TIME)
        val creationTimestamp = DateTime(vehicleCreateTime)
        // The creation time is cut back to the start of its day, so the default range covers the
        // whole first day.
        vehicleCreationTimestamp = creationTimestamp.withTimeAtStartOfDay().millis
        startTimestamp = vehicleCreationTimestamp
        endTimestamp = getEndTimestampToday()
        pagingEndTimestamp = endTimestamp
        pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        when (requestCode) {
            REQUEST_CODE_FILTER -> {
                if (resultCode == Activity.RESULT_OK) {
                    trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_APPLY_TAPPED)
                    // isActive: some applied filter is shown; isFilterChanged: the result differs from the current filter
                    var isActive = false
                    var isFilterChanged = false
                    // Missing extras or null data become 0 and false. At day granularity, 0
                    // differs from any real start or end, so it counts as a change.
                    val newStartTimestamp = data?.getLongExtra("RESULT_START_DATE", 0L) ?: 0L
                    val newEndTimestamp = data?.getLongExtra("RESULT_END_DATE", 0L) ?: 0L
                    val newPersonalFilter = data?.getBooleanExtra("RESULT_PERSONAL", false) ?: false
                    val newBusinessFilter = data?.getBooleanExtra("RESULT_BUSINESS", false) ?: false
                    val newGeofenceFilter = data?.getBooleanExtra("RESULT_GEOFENCE", false) ?: false
                    val newMechanicalFilter = data?.getBooleanExtra("RESULT_MECHANICAL", false) ?: false
                    val newSecurityFilter = data?.getBooleanExtra("RESULT_SECURITY", false) ?: false

                    // Dates are compared by day, so picking another time on the same day is not a
                    // change. The chain stops at the first difference, since any difference sets
                    // the same flag.
                    if (TimeUtils.getBeginningOfDay(newStartTimestamp) != TimeUtils.getBeginningOfDay(startTimestamp)) {
                        isFilterChanged = true
                    } else if (TimeUtils.getBeginningOfDay(newEndTimestamp) != TimeUtils.getBeginningOfDay(endTimestamp)) {
                        isFilterChanged = true
                    } else if (newPersonalFilter != personalFilter) {
                        isFilterChanged = true
                    } else if (newBusinessFilter != businessFilter) {
                        isFilterChanged = true
                    } else if (newGeofenceFilter != geofenceFilter) {
                        isFilterChanged = true
                    } else if (newMechanicalFilter != mechanicalFilter) {
                        isFilterChanged = true
                    } else if (newSecurityFilter != securityFilter) {
                        isFilterChanged = true
                    }

                    // The date chip is shown, with its text refreshed, when it is already visible
                    // or when the new range differs from the default range of creation day to
                    // today.
                    if (filterDateContainer.visibility == VISIBLE
                        || TimeUtils.getBeginningOfDay(newStartTimestamp) != TimeUtils.getBeginningOfDay(
                            vehicleCreationTimestamp
                        )
                        || TimeUtils.getBeginningOfDay(newEndTimestamp) != TimeUtils.getBeginningOfDay(
                            getEndTimestampToday()
                        )
                    ) {
                        context?.let {
                            // The year appears in both labels only when the range crosses a year
                            // boundary.
                            val sameYear = DateTime(newStartTimestamp).year == DateTime(newEndTimestamp).year
                            filterDateTextView.text = getString(
                                R.string.timeline_filter_date_format,
                                ContentUtils.formatMonthDay(requireContext(), newStartTimestamp, !sameYear),
                                ContentUtils.formatMonthDay(requireContext(), newEndTimestamp, !sameYear)
                            )
                            filterDateContainer.visibility = VISIBLE
                            isActive = true
                        }
                    }
                    if (newPersonalFilter) {
                        filterPersonalContainer.visibility = VISIBLE
                        isActive = true
                    } else {
                        filterPersonalContainer.visibility = GONE
                    }
                    if (newBusinessFilter) {
                        filterBusinessContainer.visibility = VISIBLE
                        isActive = true
                    } else {
                        filterBusinessContainer.visibility = GONE
                    }
                    if (newGeofenceFilter) {
                        filterGeofenceContainer.visibility = VISIBLE
                        isActive = true
                    } else {
                        filterGeofenceContainer.visibility = GONE
                    }
                    if (newMechanicalFilter) {
                        filterMechanicalContainer.visibility = VISIBLE
                        isActive = true
                    } else {
                        filterMechanicalContainer.visibility = GONE
                    }
                    if (newSecurityFilter) {
                        filterSecurityContainer.visibility = VISIBLE
                        isActive = true
                    } else {
                        filterSecurityContainer.visibility = GONE
                    }
                    // This only shows the chip row; hiding it is left to updateFilter.
                    if (isActive) {
                        filtersContainer.visibility = VISIBLE
                    }
                    // When nothing changed, nothing reloads, so reapplying the same filter keeps
                    // the current list and paging position.
                    if (isFilterChanged) {
                        setFilterIconSelected(true)
                        setFilter(
                            newStartTimestamp, newEndTimestamp,
                            newPersonalFilter, newBusinessFilter, newGeofenceFilter, newMechanicalFilter, newSecurityFilter
                        )
                    }

                    // With the export resource flag on, the export row replaces the chip row. The
                    // flag is true inside this branch, so the date chip is hidden as well. Labels
                    // use the abbreviated month, day and year.
                    if (resources.getBoolean(R.bool.timeline_show_export_trip_results)) {
                        filterExportTextView.text = getString(
                            R.string.timeline_filter_date_format,
                            DateUtils.formatDateTime(context, newStartTimestamp, DATE_FORMAT_WITH_YEAR),
                            DateUtils.formatDateTime(context, newEndTimestamp, DATE_FORMAT_WITH_YEAR)
                        )
                        linearFilterExportResult.visible(true)
                        filtersContainer.visible(false)
                        filterDateContainer.visible(!resources.getBoolean(R.bool.timeline_show_export_trip_results))
                    }
                }

                val dialogHelper = dialogHelper
                // The filter dialog is dismissed for every result code, including a cancel.
                dialogHelper?.dismiss(TimelineFilterDialogFragment.TAG)
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Each category chip removes only its own flag, and each chip tap, date chip included, also
     * resets the date range to the default. setFilter then reloads, and updateFilter decides
     * whether the chip row stays.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.container_filter_date -> {
                filterDateContainer.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    personalFilter, businessFilter, geofenceFilter, mechanicalFilter, securityFilter
                )
                updateFilter()
            }
            R.id.container_filter_personal -> {
                trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_PERSONAL_TRIPS_TAPPED)
                filterPersonalContainer.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    false, businessFilter, geofenceFilter, mechanicalFilter, securityFilter
                )
                updateFilter()
            }

            // Closing the export row resets the date range but keeps the category flags.
            R.id.container_export_results -> {
                linearFilterExportResult.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    personalFilter, businessFilter, geofenceFilter, mechanicalFilter, securityFilter
                )
                updateFilter()
            }
            R.id.container_filter_business -> {
                trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_BUSINESS_TRIPS_TAPPED)
                filterBusinessContainer.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    personalFilter, false, geofenceFilter, mechanicalFilter, securityFilter
                )
                updateFilter()
            }
            R.id.container_filter_geofence -> {
                trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_GEOFENCE_ALERTS_TAPPED)
                filterGeofenceContainer.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    personalFilter, businessFilter, false, mechanicalFilter, securityFilter
                )
                updateFilter()
            }
            R.id.container_filter_mechanical -> {
                trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_MECHANICAL_ISSUES_TAPPED)
                filterMechanicalContainer.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    personalFilter, businessFilter, geofenceFilter, false, securityFilter
                )
                updateFilter()
            }
            R.id.container_filter_security -> {
                trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_SECURITY_ISSUES_TAPPED)
                filterSecurityContainer.visibility = GONE
                setFilter(
                    vehicleCreationTimestamp, getEndTimestampToday(),
                    personalFilter, businessFilter, geofenceFilter, mechanicalFilter, false
                )
                updateFilter()
            }

            // Offers CSV or PDF export to the user's default email. The user is null until the
            // user loader delivers. The choice comes back through onOptionOneSelected or
            // onOptionTwoSelected.
            R.id.btn_export_result -> {
                val bottomSheetTitle = getString(
                    R.string.timeline_select_an_option_dialog_title,
                    UserUtils.getDefaultEmail(user)
                )
                val optionOne = getString(R.string.timeline_email_as_csv)
                val optionTwo = getString(R.string.timeline_email_as_pdf)

                val bottomSheetFragment = TwoOptionBottomSheetFragment.newInstance(
                    bottomSheetTitle,
                    optionOne,
                    optionTwo
                )
                bottomSheetFragment.show(parentFragmentManager, getString(R.string.timeline_select_an_option_dialog_title, UserUtils.getDefaultEmail(user)))
                bottomSheetFragment.setListener(this)
            }

        }
    }

    /**
     * Runs on every asset map delivery, but the timeline loader is started only on the first one;
     * later deliveries only refresh the title.
     */
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        assetOrNull = assetDeviceMap?.getAsset(vehicleId)
        if (isFirstLoad) {
            val vehicle = assetOrNull?.vehicle
            // With a vehicle, the timeline loader starts from the image callback after the bitmaps
            // load. Without one, it starts right away so the list is not held up.
            if (assetOrNull != null && vehicle != null) {
                presenter.setVehicle(vehicle.vehicle)
                picassoImageTarget = PicassoLoadBubbleIconsTarget(
                    profileImageLoadCallback,
                    assetOrNull!!,
                    MapMarkerUtils.IconSize.THUMB
                )
                picasso.loadFrom(assetOrNull!!.displayDetails, picassoImageTarget)
            } else {
                context?.let {
                    LoaderManager.getInstance(this).restartLoader(
                        LOADER_ID_TIMELINE,
                        Bundle.EMPTY,
                        CarTimelineLoaderCallbacks.newInstance(
                            it,
                            vehicleId, startTimestamp, endTimestamp,
                            this
                        )
                    )
                }
            }
        }
        // The title and the spoken accessibility message combine the normalized vehicle name with
        // the current subtitle.
        context?.let {
            val nickName = VehicleUtils.normalizeVehicleName(it, assetOrNull?.vehicle?.vehicle)
            titleTextView.text = nickName

            root.findViewById<View>(R.id.llToolbar).selectAndAnnounceAccessibilityMessage(
                combineTitleAndSubtitle(
                    nickName,
                    subTitleTextView.text
                )
            )
        }
    }

    /**
     * Ignores loader results for a range other than the current one, such as a load started before
     * the last filter change.
     */
    override fun onLocationsLoaded(
        vehicleId: String, startTimestamp: Long, endTimestamp: Long,
        timeline: List<TimelineItem>, isFirstLoad: Boolean
    ) {
        if (this.startTimestamp == startTimestamp && this.endTimestamp == endTimestamp) {
            // Export is enabled only when the range has at least one item.
            root.findViewById<Button>(R.id.btn_export_result).isEnabled = !(timeline.isNullOrEmpty())
            timeline?.let {
                // Sorted newest first by published time.
                val sortedTimeline = it.sortedByDescending { item -> item.getPublishedAsLong() }
                presenter.setTimeline(sortedTimeline)
            }
        }
    }

    /**
     * Dispatches network work by request code. Each branch returns quietly when the app or the API
     * client is unavailable.
     */
    override fun syncData(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_API_GET_TIMELINE -> {
                val app = getApp() ?: return

                val motionApi = getKoin().get<MojioClient>().restV3 ?: return
                // Only the paging end and a page size of 100 are sent; the paging start is never
                // part of the request.
                val timelineCall = motionApi.getTimeline(
                    vehicleId,
                    io.moj.java.sdk.utils.TimeUtils.convertMillisToTimestamp(pagingEndTimestamp),
                    RECORDS_IN_PAGE
                )
                timelineCall?.let {
                    val vehicleId: String = vehicleId
                    val apiCallback = GetCarTimelineCallback(this, requestCode, false)
                    // GetCarTimelineCallback reports back through onApiGetTimelineSuccess or
                    // onApiGetTimelineError.
                    it.enqueue(GetCarTimelineDataPersistingCallback(vehicleId, app, apiCallback))
                }
            }
            REQUEST_CODE_API_TAG_TRIP_BUSINESS -> {
                val app = getApp() ?: return
                // Nothing is sent without a trip id. onTagStarted and notifyAdapter run before the
                // request so the row shows the pending state first.
                tripIdToTag?.let {
                    taggingListener?.onTagStarted(it)
                    presenter.notifyAdapter()
                    // True adds the business tag and false removes it. The trip id is passed into
                    // the callbacks, so each reply names its own trip even if tripIdToTag has
                    // changed since.
                    if (shouldTag) {
                        val tagCall = getKoin().get<MojioClient>().rest().addTag(
                            Resource.VEHICLE.path, vehicleId, Resource.TRIP.path, tripIdToTag,
                            "business"
                        )
                        val apiCallback = AddTripTagCallback(this, it, requestCode, true, "business")
                        tagCall.enqueue(AddTripTagDataPersistingCallback(app, vehicleId, it, apiCallback))
                    } else {
                        val removeTagCall = getKoin().get<MojioClient>().rest().deleteTag(
                            Resource.VEHICLE.path, vehicleId, Resource.TRIP.path,
                            tripIdToTag, "business"
                        )
                        val apiCallback =
                            DeleteTripTagCallback(this, it, requestCode, true, "business")
                        removeTagCall.enqueue(DeleteTripTagDataPersistingCallback(app, vehicleId, it, apiCallback))
                    }
                }
            }
            REQUEST_CODE_API_GET_TRIP -> {
                val app = getApp() ?: return

                val motionV3Api = getKoin().get<MojioClient>().restV3 ?: return
                // Fetches the trip currently held in tripIdToTag.
                val tripCall = motionV3Api.getVehicleTrip(tripIdToTag)
                tripCall?.let {
                    val callback = DataPersistingCallback.wrap(app, GetTripCallback(this, requestCode, false))
                    it.enqueue(callback)
                }
            }
            REQUEST_CODE_API_TAG_TRIP_DRIVER -> {
                val app = getApp() ?: return
                tripIdToTag?.let {
                    taggingListener?.onTagStarted(it)
                    // A switch reported as on deletes the excludedriverscore tag; off adds it.
                    if (wasDriver) {
                        val removeTagCall = getKoin().get<MojioClient>().rest().deleteTag(
                            Resource.VEHICLE.path, vehicleId, Resource.TRIP.path,
                            tripIdToTag, "excludedriverscore"
                        )
                        val apiCallback =
                            DeleteTripTagCallback(this, it, requestCode, true, "excludedriverscore")
                        removeTagCall.enqueue(DeleteTripTagDataPersistingCallback(app, vehicleId, it, apiCallback))
                    } else {
                        val tagCall = getKoin().get<MojioClient>().rest().addTag(
                            Resource.VEHICLE.path, vehicleId, Resource.TRIP.path, tripIdToTag,
                            "excludedriverscore"
                        )
                        val apiCallback = AddTripTagCallback(this, it, requestCode, true, "excludedriverscore")
                        tagCall.enqueue(AddTripTagDataPersistingCallback(app, vehicleId, it, apiCallback))
                    }
                }
            }
        }
    }

    /**
     * Moves the paging window after a page arrives. With a non-empty page and at least 3 items
     * already listed, the next request ends at the last item's time. Otherwise, while the window
     * start is still after the range's lower bound, the window steps back and fetches again: with
     * paging end T and an empty page, the new end is T−30d and the new start T−60d. Once the start
     * reaches the bound, paging is reported complete.
     */
    override fun onApiGetTimelineSuccess(timeline: List<TimelineItem>?) {
        if (!timeline.isNullOrEmpty() && presenter.timelineItemsSize >= 3) {
            //get timestamp of last element in timeline response
            pagingEndTimestamp = timeline.last().getPublishedAsLong()
            pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
            presenter.onPageComplete(true)
        } else if (pagingStartTimestamp > max(startTimestamp, vehicleCreationTimestamp)) {
            // The new end is the later of the old window start and the last item's time, so an
            // empty page moves the window back exactly 30 days.
            pagingEndTimestamp =
                max(pagingStartTimestamp, timeline?.lastOrNull()?.getPublishedAsLong() ?: pagingStartTimestamp)
            pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
            syncData(REQUEST_CODE_API_GET_TIMELINE)
        } else {
            presenter.onPageComplete(false)
        }
    }

    override fun onApiGetTimelineError(
        call: Call<DataResponse<TimelineItem>?>?,
        response: Response<DataResponse<TimelineItem>?>?
    ) {
        // The paging fields stay unchanged, so a later onNextPage asks for the same page again.
        presenter.onPagingFailure()
        presenter.notifyAdapter()
    }

    /**
     * Tells the adapter hook which tag finished, then redraws the list.
     */
    override fun onAddTripTagSuccess(tripId: String, tags: Array<String>?, tag: String) {
        taggingListener?.onTagDone(tripId, tag)
        presenter.notifyAdapter()
    }

    override fun onAddTripTagError(
        tripId: String,
        call: Call<Array<String>>?,
        response: Response<Array<String>>?,
        tag: String
    ) {
        taggingListener?.onTagFailed(tripId)
        // A server model-state error maps to its message resource; anything else shows the generic
        // unknown error.
        val modelStateError = ErrorUtils.getModelStateError(getKoin().get<Gson>(), response)
        val errorRes = modelStateError?.resId ?: R.string.error_unknown
        dialogHelper!!.showErrorMessageDialog(
            R.string.dialog_title_network_error,
            getString(errorRes),
            true
        )
    }

    override fun onRemoveTripTagSuccess(tripId: String, tags: MessageResponse?, tag: String) {
        taggingListener?.onTagDone(tripId, tag)
        presenter.notifyAdapter()
    }

    override fun onRemoveTripTagError(
        tripId: String,
        call: Call<MessageResponse?>?,
        response: Response<MessageResponse?>?, tag: String
    ) {
        // The list is redrawn so the row leaves its pending state display.
        taggingListener?.onTagFailed(tripId)
        presenter.notifyAdapter()
        val modelStateError = ErrorUtils.getModelStateError(getKoin().get<Gson>(), response)
        val errorRes = modelStateError?.resId ?: R.string.error_unknown
        dialogHelper!!.showErrorMessageDialog(
            R.string.dialog_title_network_error,
            getString(errorRes),
            true
        )
    }

    /**
     * Passes the fetched trip, which may be null, to the presenter.
     */
    override fun onApiGetTripSuccess(trip: Trip?) {
        presenter.setTrip(trip)
    }

    override fun onApiGetTripError(
        call: Call<Trip>,
        response: Response<Trip>?
    ) {
        val modelStateError = ErrorUtils.getModelStateError(getKoin().get<Gson>(), response)
        val errorRes = modelStateError?.resId ?: R.string.error_unknown
        dialogHelper?.showErrorMessageDialog(
            R.string.dialog_network_error_title,
            getString(errorRes),
            true
        )
    }

    /**
     * Called by the presenter to load the next page, starting from the current paging end.
     */
    override fun onNextPage() {
        syncData(REQUEST_CODE_API_GET_TIMELINE)
    }

    /**
     * Tracks an analytics event for the tapped item's type, then opens its detail screen. DTC
     * items choose moderate, severe or minor from the icon key in obj.name, or Event.NULL when the
     * name is missing. Types without a mapping also track Event.NULL.
     */
    override fun onItemClicked(timelineItem: TimelineItem) {
        context?.let {
            val event = when (timelineItem.type) {
                TimelineType.TRIP_STARTED -> Event.CAR_TIMELINE_TRIP_STARTED_DETAIL_TAPPED
                TimelineType.TRIP_COMPLETED -> Event.CAR_TIMELINE_TRIP_DETAIL_TAPPED
                TimelineType.ENTERED_GEOFENCE -> Event.CAR_TIMELINE_ENTER_GEOFENCE_DETAIL_TAPPED
                TimelineType.EXITED_GEOFENCE -> Event.CAR_TIMELINE_EXIT_GEOFENCE_DETAIL_TAPPED
                TimelineType.SEATBELT -> Event.CAR_TIMELINE_SEATBELT_DETAIL_TAPPED
                TimelineType.OIL_LEVEL -> Event.CAR_TIMELINE_OIL_LEVEL_DETAIL_TAPPED
                TimelineType.OIL_PRESSURE -> Event.CAR_TIMELINE_OIL_PRESSURE_DETAIL_TAPPED
                TimelineType.DEVICE_UNPLUGGED -> Event.CAR_TIMELINE_DEVICE_UNPLUGGED_DETAIL_TAPPED
                TimelineType.CAR_ADDED -> Event.CAR_TIMELINE_CAR_CONNECTED_DETAIL_TAPPED
                TimelineType.RECALL -> Event.CAR_TIMELINE_NEW_RECALL_DETAIL_TAPPED
                TimelineType.LOW_FUEL -> Event.CAR_TIMELINE_FUEL_DETAIL_TAPPED
                TimelineType.DTC -> {
                    timelineItem.obj?.name?.let { name ->
                        when (IconType.fromKey(name)) {
                            IconType.WARNING -> Event.CAR_TIMELINE_MODERATE_DTC_DETAIL_TAPPED
                            IconType.ALERT -> Event.CAR_TIMELINE_SEVERE_DTC_DETAIL_TAPPED
                            else -> Event.CAR_TIMELINE_MINOR_DTC_DETAIL_TAPPED
                        }
                    } ?: Event.NULL
                }
                TimelineType.LOW_BATTERY -> Event.CAR_TIMELINE_LOW_BATTERY_DETAIL_TAPPED
                TimelineType.DISTURBANCE -> Event.CAR_TIMELINE_POSSIBLE_DISTURBANCE_TAPPED
                TimelineType.ACCIDENT -> Event.CAR_TIMELINE_POSSIBLE_ACCIDENT_TAPPED
                else -> Event.NULL
            }
            event.track(it)

            // Tire pressure has no entry in the mapping above. It is tracked here with the vehicle
            // id, and the item's name as the status code.
            when (timelineItem.type) {
                TimelineType.TIRE_PRESSURE -> {
                    val properties = Properties().apply {
                        putValue(Event.PROPERTIES_VEHICLE_ID, assetOrNull?.vehicle?.vehicle?.id)
                        putValue(
                            Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE, timelineItem.name
                        )
                    }
                    Event.CAR_TIMELINE_TIRE_PRESSURE_DETAIL_TAPPED.track(it, properties)
                }
                else -> {
                }
            }

            // Emergency incidents are tracked but open no detail screen.
            if (timelineItem.type == TimelineType.EMERGENCY_INCIDENT) {
                return
            }
            val vehicleName =
                VehicleUtils.normalizeVehicleName(it, assetOrNull?.vehicle?.vehicle)
            // No activity starts when the item has no detail intent.
            timelineItem.getDetailViewIntent(it, vehicleId, vehicleName)?.let(::startActivity)
        }
    }

    /**
     * Only redraws the list; the position is not used here.
     */
    override fun onEventsClicked(position: Int) {
        presenter.notifyAdapter()
    }

    /**
     * Stores the adapter hook and trip, then flips the business tag. An enabled value of true
     * means the trip is tagged now, so the tag is removed.
     */
    override fun onBusinessExpenseClicked(
        tripId: String,
        enabled: Boolean,
        taggingListener: TimelinePagerAdapter.Tagging
    ) {
        this.taggingListener = taggingListener
        tripIdToTag = tripId
        shouldTag = !enabled
        syncData(REQUEST_CODE_API_TAG_TRIP_BUSINESS)
    }

    /**
     * Leaves taggingListener as it is, so driver tagging reports through the hook stored by the
     * last business click, if there was one.
     */
    override fun onWasDriverClicked(tripId: String, enabled: Boolean) {
        tripIdToTag = tripId
        wasDriver = enabled
        syncData(REQUEST_CODE_API_TAG_TRIP_DRIVER)
    }

    override fun onRefresh() {
        refreshTimeline()
    }

    /**
     * Clears the list, rewinds the paging window to the range end, restarts the local timeline
     * loader for the current range and requests the first API page. The filter fields must already
     * hold the new range; setFilter assigns them before calling here.
     */
    private fun refreshTimeline() {
        presenter.setTimeline(listOf())
        pagingEndTimestamp = endTimestamp
        pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
        presenter.onPageComplete(true)
        LoaderManager.getInstance(this)
            .restartLoader(
                LOADER_ID_TIMELINE,
                Bundle.EMPTY,
                CarTimelineLoaderCallbacks.newInstance(
                    requireContext(),
                    vehicleId, startTimestamp, endTimestamp, this
                )
            )
        syncData(REQUEST_CODE_API_GET_TIMELINE)
    }

    override fun getBackTappedEvent(): Event = Event.CAR_TIMELINE_BACK_TAPPED

    /**
     * Opens the filter dialog seeded with the current range and flags, with the creation day as
     * the earliest date. showSnackbar is true only after a successful export. The result comes
     * back through onActivityResult under REQUEST_CODE_FILTER.
     */
    fun onFilterClicked(showSnackbar: Boolean = false) {
        trackEvent(Event.CAR_TIMELINE_FILTER_OPTIONS_TAPPED)
        val timelineFilterDialogFragment = CarTimelineFilterDialogFragment.newInstance(
            getString(R.string.vehicle_timeline_filter_options),
            vehicleCreationTimestamp, startTimestamp, endTimestamp,
            personalFilter, businessFilter, geofenceFilter, mechanicalFilter, securityFilter, true, false, showSnackbar
        )
        timelineFilterDialogFragment.setTargetFragment(this, REQUEST_CODE_FILTER)
        dialogHelper?.show(timelineFilterDialogFragment, TAG_FILTER)
    }

    /**
     * The only writer of the filter fields after creation, and every call is followed by a full
     * refresh.
     */
    private fun setFilter(
        startTimestamp: Long, endTimestamp: Long,
        personalFilter: Boolean, businessFilter: Boolean, geofenceFilter: Boolean, mechanicalFilter: Boolean, securityFilter: Boolean
    ) {
        this.startTimestamp = startTimestamp
        this.endTimestamp = endTimestamp
        this.personalFilter = personalFilter
        this.businessFilter = businessFilter
        this.geofenceFilter = geofenceFilter
        this.mechanicalFilter = mechanicalFilter
        this.securityFilter = securityFilter
        refreshTimeline()
    }

    /**
     * Only the subtitle text depends on the argument.
     */
    private fun setFilterIconSelected(isSelected: Boolean) {
        if (isSelected) {
            subTitleTextView.text = getString(R.string.vehicle_timeline_title_filtered)
        } else {
            subTitleTextView.text = getString(R.string.vehicle_timeline_title)
        }
        filterImageView.setImageResource(R.drawable.ic_trip_filter)
    }

    /**
     * Hides the chip row and restores the plain subtitle when the range equals the default by day
     * and no flag is set; otherwise it keeps the row visible.
     */
    private fun updateFilter() {
        if (TimeUtils.getBeginningOfDay(startTimestamp) == TimeUtils.getBeginningOfDay(
                vehicleCreationTimestamp
            )
            && TimeUtils.getBeginningOfDay(endTimestamp) == TimeUtils.getBeginningOfDay(
                getEndTimestampToday()
            )
            && !personalFilter
            && !businessFilter
            && !geofenceFilter
            && !mechanicalFilter
            && !securityFilter
        ) {
            filtersContainer.visibility = GONE
            setFilterIconSelected(false)
        } else {
            filtersContainer.visibility = VISIBLE
        }
    }

    override fun onOptionOneSelected() {
        exportTripResult(ExportFormat.CSV)
    }

    override fun onOptionTwoSelected() {
        exportTripResult(ExportFormat.PDF)
    }

    /**
     * Exports the current filter range in the device time zone. The vehicle list is built once
     * from the loaded asset, so the asset and its vehicle id must be present before the first
     * export. The stored measurement-unit preference must also map to a known unit.
     * ExportTripsCallback dismisses the progress dialog.
     */
    private fun exportTripResult(exportFormat: ExportFormat) {
        if (selectedVehicles == null) {
            selectedVehicles = mutableListOf()
            selectedVehicles!!.add(assetOrNull?.vehicle?.vehicle?.id!!)
        }
        val tripExport: TripExport = buildTripExportDto(
            startTimestamp, endTimestamp,
            TimeZone.getDefault(),
            exportFormat, selectedVehicles!!.toTypedArray(),
            MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(root.context))!!
        )
        trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_EXPORT_TAPPED)
        val call = getKoin().get<MojioClient>().motionApi?.exportTrips(tripExport)
        call?.enqueue(ExportTripsCallback(this))
        dialogHelper?.showProgress(R.string.settings_account_dialog_message_exporting_trips)
    }

    /**
     * Holds the fragment weakly so a pending export does not keep it alive, and replies that
     * arrive after it is gone are dropped. Analytics are sent whenever the fragment still exists,
     * but dialogs open only while it is resumed.
     */
    private class ExportTripsCallback(parent: CarTimelineFragment) :
        LoggingCallback<MessageResponse>(parent.context, parent.TAG) {

        private val parentRef = WeakReference(parent)

        override fun onCallbackResponse(
            call: Call<MessageResponse>,
            response: Response<MessageResponse>
        ) {
            parentRef.get()?.let { parent ->
                parent.dialogHelper?.dismissProgress()

                if (response.isSuccessful) {
                    parent.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_SUCCESS)
                    if (parent.isResumed) {
                        // On success, the filter dialog reopens with the snackbar flag set.
                        parent.onExportTripsSuccess()
                    }
                } else {
                    parent.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_NETWORK_ISSUE)
                    if (parent.isResumed) {
                        // The message comes from the error response, falling back to the export
                        // network error.
                        parent.onExportTripFailure(
                            errorMessageResId = ErrorUtils.getErrorResId(
                                parent.requireContext().app.getKoin().get<Gson>(), response,
                                R.string.dialog_export_message_network_error
                            )
                        )
                    }
                }
            }
        }

        /**
         * Transport failures are tracked as a timeout and show the default export error.
         */
        override fun onCallbackFailure(call: Call<MessageResponse>, t: Throwable) {
            parentRef.get()?.let { parent ->
                parent.dialogHelper?.dismissProgress()
                parent.trackEvent(Event.ACCOUNT_EXPORT_TRIP_HISTORY_ERROR_TIMEOUT)
                if (parent.isResumed) {
                    parent.onExportTripFailure()
                }
            }
        }
    }

    private fun onExportTripsSuccess() {
        onFilterClicked(true)
    }

    private fun onExportTripFailure(errorMessageResId: Int = R.string.dialog_export_message_network_error) {
        val fragment = AlertDialogFragment.Builder(requireContext())
            .title(R.string.settings_account_dialog_message_export_trip_error_title)
            .message(errorMessageResId)
            .positiveButton(R.string.ok)
            .build()

        fragment.show(parentFragmentManager, AlertDialogFragment::class.java.simpleName)
    }

    /**
     * Stored for the default email in the export sheet title.
     */
    override fun onUserLoaded(user: User?) {
        this.user = user
    }

    companion object {
        /**
         * Loader ids only need to be unique within this fragment's LoaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val LOADER_ID_TIMELINE = 1
        private const val LOADER_ID_USER = 2

        /**
         * Activity-result codes and syncData codes are dispatched separately, so
         * REQUEST_CODE_FILTER and REQUEST_CODE_API_GET_TIMELINE can both be 0.
         */
        private const val REQUEST_CODE_FILTER = 0

        private const val REQUEST_CODE_API_TAG_TRIP_BUSINESS = 1
        private const val REQUEST_CODE_API_GET_TRIP = 2
        private const val REQUEST_CODE_API_TAG_TRIP_DRIVER = 3

        private const val TAG_FILTER = "TAG_FILTER"

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_CREATE_TIME = "ARG_VEHICLE_CREATE_TIME"

        private const val REQUEST_CODE_API_GET_TIMELINE = 0
        private const val ARG_SHOW_OVERLAY = "ARG_SHOW_OVERLAY"

        private const val MILLIS_IN_30_DAYS = 2592000000L // 1000 * 60 * 60 * 24 * 30
        /**
         * Page size sent with each timeline request.
         */
        private const val RECORDS_IN_PAGE = 100

        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_ABBREV_MONTH or
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR

        var TAG: String = CarTimelineFragment::class.java.simpleName
        /**
         * Builds the fragment with the arguments onCreate requires: the vehicle id, the creation
         * time in milliseconds, and the overlay flag.
         */
        fun newInstance(
            vehicleId: String,
            vehicleCreateTime: Long,
            showOverlay: Boolean
        ): CarTimelineFragment {
            val fragment = CarTimelineFragment()
            fragment.arguments =
                newArgument(
                    vehicleId,
                    vehicleCreateTime,
                    showOverlay
                )
            return fragment
        }

        private fun newArgument(id: String, vehicleCreate: Long, showOverlay: Boolean): Bundle {
            return bundleOf(
                ARG_VEHICLE_ID to id,
                ARG_VEHICLE_CREATE_TIME to vehicleCreate,
                ARG_SHOW_OVERLAY to showOverlay
            )
        }
    }
}
