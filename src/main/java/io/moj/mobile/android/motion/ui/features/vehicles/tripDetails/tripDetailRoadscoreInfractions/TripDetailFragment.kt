/*
 * Fills a single trip's details screen. When the base class delivers a loaded trip, the fragment
 * sets the start and end times and places, the metric tiles and the driver-score gauges, and hands
 * the trip to a map presenter. The presenter is created in onViewCreated, and each lifecycle
 * callback from onStart to onDestroyView is forwarded to it, so it must exist before those
 * callbacks run. When a resource flag allows, a view model is observed for speeding data, which
 * updates the infractions group and draws violations on the map. isMapExtended records whether the
 * map is expanded. Tapping the map, the touch label or an infraction expands it, while the
 * minimize button or deselecting an infraction collapses it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripDetailRoadscoreInfractions

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.extension.formatAddressForTimeline
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.isFuelEfficiencyEnabled
import io.moj.mobile.android.motion.helper.supportDriverScoring
import io.moj.mobile.android.motion.helper.supportNewTripDetails
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsBaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget.InfractionsGroup
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview.TripOverviewMapPresenter
import io.moj.mobile.android.motion.ui.shared.AppRaterDialogHelper
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.widget.GaugeView
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.getConvertedDistance
import io.moj.mobile.android.motion.util.getAverageSpeed
import io.moj.mobile.android.motion.util.formatEventDurationForSpeedViolationInfractionGroup
import io.moj.mobile.android.motion.util.getRapidAccelsCount
import io.moj.mobile.android.motion.util.getHarshBrakesCount
import io.moj.mobile.android.motion.util.getCorneringCount
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.observeEvents
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Period
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The fragment passes itself to the presenter as its listener, so the presenter calls back into
 * onMapClicked and onMapIdleAndReady.
 */
class TripDetailFragment : TripDetailsBaseFragment(), TripOverviewMapPresenter.TripOverviewMapListener {
    private val unitConversionManager by inject<UnitConversionManager>()
    private val googleApiHelper by inject<GoogleApiClientHelper>()
    /**
     * True while the map fills the screen and the details group is hidden. expandMap and
     * minimizeMap each act only from the opposite state, so a repeated tap does nothing.
     */
    private var isMapExtended = false
    /**
     * Starts true and is cleared only by the auto-hide runnable. After that, each new view hides
     * the label at once instead of reposting the delay.
     */
    private var showTouchMapLabel = true
    /**
     * Kept so that onPause can remove the pending auto-hide callback from the label.
     */
    private var runnable: Runnable? = null
    /**
     * The view model is initialized for every scored trip in onTripLoaded, but its events are
     * observed only when the resource flag in onActivityCreated is true.
     */
    private val viewModel: TripScoringViewModel by viewModel()
    /**
     * Assigned in onViewCreated. The lifecycle overrides below use it, so they rely on the view
     * having been created first.
     */
    private lateinit var mapPresenter: TripOverviewMapPresenter

    companion object {
        val TAG: String = TripDetailFragment::class.java.simpleName
        // Trips longer than this many seconds are shown as hours and minutes
        private const val SECONDS_BREAKDOWN_VALUE = 5458
        /**
         * Time only. Used when start and end fall on the same day of year, or when the trip is not
         * complete.
         */
        private const val TIME_FORMATTER = DateUtils.FORMAT_SHOW_TIME
        /**
         * Time plus date. Used when a completed trip's start and end fall on different days of
         * year.
         */
        private const val TIME_DATE_FORMATTER = DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE

        /**
         * Builds the arguments through the base class helper, so this fragment and its base share
         * one argument format.
         */
        private fun newArgument(vehicleName: String, vehicleId: String, tripId: String): Bundle {
            return TripDetailsBaseFragment.newArgument(vehicleName, vehicleId, tripId)
        }

        /**
         * Passes the identifiers as arguments rather than as constructor parameters, so Android
         * can restore them when it recreates the fragment.
         */
        fun newInstance(vehicleName: String, vehicleId: String, tripId: String): TripDetailFragment {
            return TripDetailFragment().apply {
                arguments = newArgument(vehicleName, vehicleId, tripId)
            }
        }
    }

    /**
     * The base onCreateView runs, but its return value is discarded. The inflated trip details
     * layout becomes the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_trip_details, container, false)
    }

    /**
     * Without the resource flag, RenderInfractions events are never handled. In that case the
     * speed-limit minutes and the map's speeding violations are never set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (requireContext().getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)) {
            observeEvents(viewModel.eventsLiveData) { event ->
                when (event) {
                    is TripScoringViewModel.Event.RenderInfractions -> renderMapWithInfractions(event)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppRaterDialogHelper().tripDetailView(requireContext(), requireActivity().supportFragmentManager)

        requireView().findViewById<ImageView>(R.id.ivMinimizeMap).setOnClickListener {
            minimizeMap()
        }
        // The click handler casts the host to TripDetailsActivity, so this row works only inside
        // that activity.
        if (requireContext().supportDriverScoring()) {
            requireView().findViewById<LinearLayout>(R.id.containerRoadscoreCalculation).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.containerRoadscoreCalculation)
                .setOnClickListener { (activity as TripDetailsActivity).showRoadscoreCalculationInfo() }
        } else {
            requireView().findViewById<LinearLayout>(R.id.containerRoadscoreCalculation).visibility = View.GONE
        }
        // The first view shows the label and schedules it to fade and hide. Later views, once the
        // flag is cleared, hide it straight away in the else branch.
        if (showTouchMapLabel) {
            runnable = Runnable {
                // The runnable checks that the label still has a context before loading the
                // fade-out animation. If the animation cannot be loaded, the label stays visible
                // and the flag stays true.
                if (requireView().findViewById<TextView>(R.id.tvTouchMapToPan)?.context != null) {
                    val animation = AnimationUtils.loadAnimation(requireView().findViewById<TextView>(R.id.tvTouchMapToPan).context, R.anim.fade_out)
                    if (animation != null) {
                        requireView().findViewById<TextView>(R.id.tvTouchMapToPan).animation = animation
                        requireView().findViewById<TextView>(R.id.tvTouchMapToPan).animate()
                        requireView().findViewById<TextView>(R.id.tvTouchMapToPan)?.visibility = View.GONE
                        showTouchMapLabel = false
                    }
                }
            }
            // The delay comes from an integer resource. The 5E3 fallback, which is 5000 ms, is
            // used only when context is null.
            requireView().findViewById<TextView>(R.id.tvTouchMapToPan).postDelayed(runnable,
                    context?.resources?.getInteger(R.integer.trip_detail_touch_button_autohide_delay)?.toLong() ?: 5E3.toLong())
            // Tapping the label expands the map, the same as tapping the map itself.
            requireView().findViewById<TextView>(R.id.tvTouchMapToPan).setOnClickListener {
                expandMap()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTouchMapToPan)?.visibility = View.GONE
        }
        // The initial camera position is the helper's last known user location.
        val configuration = MapConfiguration.Builder().initialCamera(googleApiHelper.lastUserLatLng).build()
        // tag!! requires the fragment to have been added with a tag. Dragging and zoom/tilt/rotate
        // start disabled, and only expandMap turns dragging on.
        mapPresenter = TripOverviewMapPresenter(
                childFragmentManager,
                tag!!,
                requireView().findViewById<FrameLayout>(R.id.container_map),
                vehicleId,
                this, enableDragging = false, enableZoomTiltRotate = false,
                config = configuration
        )
        // onCreate is called here so that it runs before the onStart forwarded from this
        // fragment's own onStart.
        mapPresenter.onCreate()
    }

    /**
     * The subtitle, location and metrics are filled in before the map receives the trip. Both
     * branches set the trip on the map, but only scored trips start the view model, whose
     * RenderInfractions event later reaches renderMapWithInfractions.
     */
    override fun onTripLoaded(trip: Trip, isFirstLoad: Boolean) {
        super.onTripLoaded(trip, isFirstLoad)
        setActivitySubtitle(trip.endTimestamp)
        setTripLocation(trip)
        setTripMetrics(trip)
        if (isDriverScoringAvailable(trip)) {
            mapPresenter.setTrip(trip)
            viewModel.initialize(trip, vehicleId)
        } else {
            mapPresenter.setTrip(trip)
        }
    }

    /**
     * The description is chosen by exact comparison with zero. For example, 0f minutes selects the
     * no-speeding text, while 3.5f selects the regular label beside the formatted duration.
     */
    private fun renderMapWithInfractions(event: TripScoringViewModel.Event.RenderInfractions) {
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setMinOverSpeedLimitValue(formatEventDurationForSpeedViolationInfractionGroup(event.minutesOverSpeedLimit))
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setMinOverSpeedLimitDescription(if (event.minutesOverSpeedLimit == 0f)
            R.string.trip_min_over_speed_limit_no_speeding
        else
            R.string.trip_min_over_speed_limit)
        mapPresenter.renderSpeedingViolations(event.speedingViolations, unitConversionManager)
    }


    /**
     * Builds the toolbar subtitle from the trip's end date. It is called when the trip loads and
     * again in onResume once a trip is known.
     */
    private fun setActivitySubtitle(endTimestamp: Long) {
        val subtitle = getString(R.string.trip_details_scoring_label, ContentUtils.formatTripDate(requireContext(), endTimestamp))
        (requireActivity() as TripDetailsActivity).updateToolbarSubtitle(subtitle)
    }

    override fun getBackTappedEvent(): Event = Event.CAR_TIMELINE_TRIP_DETAIL_BACK_TAPPED

    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    /**
     * The cast requires the host to be an AuthenticatedActivity. The toolbar title and subtitle
     * are set again on every resume.
     */
    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
        (activity as AuthenticatedActivity).setToolbarTitle(vehicleName)
        trip?.let {
            setActivitySubtitle(it.endTimestamp)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes the pending auto-hide. If it had not yet fired, showTouchMapLabel stays true and
        // the delay is reposted only on the next onViewCreated, not on resume.
        runnable?.let { requireView().findViewById<TextView>(R.id.tvTouchMapToPan).removeCallbacks(it) }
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

    /**
     * Hides the map first, then lets the base class decide whether the back press is consumed.
     */
    override fun onBackPressed(): Boolean {
        mapPresenter.hideMap()
        return super.onBackPressed()
    }

    private fun setTripLocation(trip: Trip) {
        // The two-format choice applies only to completed trips with an end time. Any other trip
        // shows just the start time, and its end field is cleared and hidden.
        if (trip.endTimestamp != null && SanityUtils.isTrue(trip.completed)) {
            val startTimeDate = DateTime(trip.startTimestamp)
            val endTimeTime = DateTime(trip.endTimestamp)
            if (startTimeDate.dayOfYear == endTimeTime.dayOfYear) {
                // The !! operators throw if startTimestamp or endTimestamp is null.
                requireView().findViewById<TextView>(R.id.from_time).text = DateUtils.formatDateTime(requireContext(), trip.startTimestamp!!, TIME_FORMATTER)
                requireView().findViewById<TextView>(R.id.to_time).text = DateUtils.formatDateTime(requireContext(), trip.endTimestamp!!, TIME_FORMATTER)
            } else {
                requireView().findViewById<TextView>(R.id.from_time).text = DateUtils.formatDateTime(requireContext(), trip.startTimestamp!!, TIME_DATE_FORMATTER)
                requireView().findViewById<TextView>(R.id.to_time).text = DateUtils.formatDateTime(requireContext(), trip.endTimestamp!!, TIME_DATE_FORMATTER)
            }
        } else {
            // Here startTimestamp!! still throws for a trip that has no start time.
            requireView().findViewById<TextView>(R.id.from_time).text = DateUtils.formatDateTime(requireContext(), trip.startTimestamp!!, TIME_FORMATTER)
            requireView().findViewById<TextView>(R.id.to_time).text = ""
            requireView().findViewById<TextView>(R.id.to_time).visibility = View.GONE
        }

        // Falls back to the unknown-location string when the location, address or formatted
        // address is null.
        requireView().findViewById<TextView>(R.id.from_place).text = trip.startLocation?.address?.formattedAddress?.formatAddressForTimeline()
                ?: getString(R.string.unknown_location)
        requireView().findViewById<TextView>(R.id.to_place).text = trip.endLocation?.address?.formattedAddress?.formatAddressForTimeline()
                ?: getString(R.string.unknown_location)
    }

    /**
     * The tiles are filled first, then the score section takes one of three outcomes. A scored
     * trip with scoring supported gets gauges and infractions. A trip with new trip details, or an
     * unscored trip with scoring supported, gets the group without the gauge view. Anything else
     * hides the whole group.
     */
    private fun setTripMetrics(trip: Trip) {
        updateInfractions(trip)
        updateDistance(trip)
        updateDuration(trip)
        updateAvgSpeed(trip)
        updateEfficiency(trip)
        updateMaxSpeed(trip)
        updateRpm(trip)

        if (isDriverScoringAvailable(trip) && requireContext().supportDriverScoring()) {
            requireView().findViewById<LinearLayout>(R.id.driverScoreGroup).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vDriverScore).visibility = View.VISIBLE

            // The camera is fitted to the first and last points only in the scored branch.
            mapPresenter.updateZoomBoundsToFirstAndLastPointOnCameraIdle()
            requireView().findViewById<InfractionsGroup>(R.id.igInfractions).visibility = View.VISIBLE
            if (trip.driverScore != null) {
                // A score is scaled by 100 and truncated. For example, 0.876 gives 87.6, which
                // toInt turns into 87, used for both the gauge and the text.
                GaugeView.setupGaugeViewForTripDetails(requireView().findViewById(R.id.dvDriverScore), (trip.driverScore * 100).toInt(), null)
                requireView().findViewById<TextView>(R.id.tvDriverScoreValue).text = (trip.driverScore * 100).toInt().toString()
            } else {
                // When there is no trip score, the gauge gets the no-score setup, the number and
                // label are hidden, and the no-score text is shown.
                GaugeView.setupGaugeViewNoDriverScore(resources, requireView().findViewById(R.id.dvDriverScore))
                requireView().findViewById<TextView>(R.id.tvDriverScoreValue).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvDriverScoreLabel).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvDriverNoScoreText).visibility = View.VISIBLE
            }
            if (trip.averageDriverScore != null) {
                // The average score is passed as the third gauge argument, with null in the
                // second. This mirrors the trip-score call, which passes its value second.
                GaugeView.setupGaugeViewForTripDetails(requireView().findViewById(R.id.dvDriverAverageScore), null, (trip.averageDriverScore * 100).toInt())
                requireView().findViewById<TextView>(R.id.tvDriverAverageScoreValue).text = (trip.averageDriverScore * 100).toInt().toString()
            } else {
                GaugeView.setupGaugeViewNoDriverScore(resources, requireView().findViewById(R.id.dvDriverAverageScore))
                requireView().findViewById<TextView>(R.id.tvDriverAverageScoreValue).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvDriverAverageScoreLabel).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvDriverAverageNoScoreText).visibility = View.VISIBLE
            }
        } else {
            if (requireContext().supportNewTripDetails() || (!isDriverScoringAvailable(trip) && requireContext().supportDriverScoring())) {
                requireView().findViewById<LinearLayout>(R.id.driverScoreGroup).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.vDriverScore).visibility = View.GONE
                requireView().findViewById<InfractionsGroup>(R.id.igInfractions).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.driverScoreGroup).visibility = View.GONE
            }
        }
    }

    /**
     * A trip counts as scored when either its own score or the average score is present.
     */
    private fun isDriverScoringAvailable(trip: Trip): Boolean {
        return trip.driverScore != null || trip.averageDriverScore != null
    }

    private fun updateRpm(trip: Trip) {
        // Uses roundForSignificance with 1, and shows the n/a string when maxRPM or its value is
        // null.
        requireView().findViewById<TextView>(R.id.tvMaxRpmValue).text = trip.maxRPM?.value?.let { ContentUtils.roundForSignificance(it, 1) }
                ?: getString(R.string.n_a)
    }

    /**
     * Restores the details group and hides the minimize button. The touch label reappears only if
     * it has not auto-hidden yet. Then the camera is refitted, highlights are cleared and dragging
     * is disabled.
     */
    private fun minimizeMap() {
        if (isMapExtended) {
            requireView().findViewById<LinearLayout>(R.id.tripDetailsGroup).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivMinimizeMap).visibility = View.INVISIBLE
            if (showTouchMapLabel) {
                requireView().findViewById<TextView>(R.id.tvTouchMapToPan).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvTouchMapToPan).visibility = View.GONE
            }
            isMapExtended = false
            mapPresenter.updateZoomBoundsToFirstAndLastPointOnCameraIdle()
            mapPresenter.unHighLightAll()
            mapPresenter.disableDragging()
        }
    }

    /**
     * Hides the details group and the touch label, shows the minimize button, and enables map
     * dragging so the user can pan.
     */
    private fun expandMap() {
        if (!isMapExtended) {
            requireView().findViewById<LinearLayout>(R.id.tripDetailsGroup).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivMinimizeMap).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTouchMapToPan).visibility = View.GONE
            isMapExtended = true
            mapPresenter.enableDragging()
        }
    }

    /**
     * Clears any selected infraction in the group before expanding the map.
     */
    override fun onMapClicked() {
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).unSelectedAll()
        expandMap()
    }

    /**
     * The progress overlay stays visible until the presenter reports that the map is idle and
     * ready.
     */
    override fun onMapIdleAndReady() {
        requireView().findViewById<FrameLayout>(R.id.trip_details_progress)?.visibility = View.GONE
    }

    /**
     * Fills the three harsh-event counts and wires up selection. Selecting a group highlights its
     * markers and expands the map. Unselecting clears every selection and highlight and then
     * collapses the map.
     */
    private fun updateInfractions(trip: Trip) {
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setRapidAccellsValue(trip.harshEvents.getRapidAccelsCount())
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setHarshBrakesValue(trip.harshEvents.getHarshBrakesCount())
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setCorneringValue(trip.harshEvents.getCorneringCount())
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setOnInfractionsSelectedListener {
            mapPresenter.highLightMarkerGroup(it)
            expandMap()
        }
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).setOnInfractionsUnSelectedListener {
            it.unSelectedAll()
            mapPresenter.unHighLightAll()
            minimizeMap()
        }
        requireView().findViewById<InfractionsGroup>(R.id.igInfractions).visibility = View.VISIBLE
    }

    private fun updateDistance(trip: Trip) {
        // The distance is converted to the user's unit, then rounded with roundForSignificance
        // using 3.
        val convertedDistance = trip.getConvertedDistance(unitConversionManager)
        val roundedDistance = ContentUtils.roundForSignificance(convertedDistance, 3)
        // The unit word is the lowercased miles or km string in the device locale, placed into the
        // label format.
        val distanceUnits = if (unitConversionManager.distanceUnit == DistanceUnit.MILES) {
            resources.getString(R.string.miles).toLowerCase(Locale.getDefault())
        } else {
            resources.getString(R.string.km).toLowerCase(Locale.getDefault())
        }
        requireView().findViewById<TextView>(R.id.tvDistanceValue).text = roundedDistance
        requireView().findViewById<TextView>(R.id.tvDistanceLabel).text = resources.getString(R.string.vehicle_trip_details_distance_label_with_units, distanceUnits)
    }

    /**
     * The period comes from a Joda Duration, so its hours field can exceed 24. For example, 2h 5m
     * 40s is 7540 s, which is over 5458, so it shows 2 hours and 5 minutes and drops the seconds.
     */
    private fun updateDuration(trip: Trip) {
        requireView().findViewById<TextView>(R.id.tvDurationValue).text = trip.duration?.let {
            val durationPeriod: Period = Duration(it).toPeriod()
            val hours = durationPeriod.hours.toLong()
            val durationInSeconds = durationPeriod.toStandardSeconds().seconds
            when {
                durationInSeconds > SECONDS_BREAKDOWN_VALUE -> {
                    val remainingMinutes = durationPeriod.minutes
                    getString(R.string.vehicle_trip_details_hour_min_format, hours, remainingMinutes)
                }
                else -> {
                    // Below the threshold, everything is folded into minutes. For example, 1h 10m
                    // 40s gives 10 + 60 + 40/60 = 70.67, which roundToInt makes 71, followed by
                    // the m string.
                    val remainingMinutes = durationPeriod.minutes + TimeUnit.HOURS.toMinutes(hours) + durationPeriod.seconds / 60f
                    getString(R.string.vehicle_trip_details_min_format, remainingMinutes.roundToInt()) + getString(R.string.m)
                }
            }
        } ?: getString(R.string.n_a)
        requireView().findViewById<TextView>(R.id.tvDurationLabel).text = getString(R.string.vehicle_trip_details_duration_label)
    }

    private fun updateEfficiency(trip: Trip) {
        // When efficiency is disabled, the container is hidden and the method returns. If context
        // is null, the check is skipped and the values are filled in anyway.
        context?.let {
            if (!it.isFuelEfficiencyEnabled) {
                requireView().findViewById<LinearLayout>(R.id.efficiencyContainer).visibility = View.GONE
                return
            }
        }
        val fuelEfficiencyUnit = unitConversionManager.fuelEfficiencyUnit
        if (trip.fuelEfficiency != null) {
            // MPG shows no decimals and every other unit shows one. For example, a converted 28.6
            // MPG displays as 29, and 7.46 in another unit displays as 7.5.
            val decimalPlacesToShow = when (fuelEfficiencyUnit) {
                FuelEfficiencyUnit.MPG -> 0
                else -> 1
            }

            requireView().findViewById<TextView>(R.id.tvEfficiencyValue).text = String.format(Locale.getDefault(), "%." + decimalPlacesToShow + "f", unitConversionManager.convert(trip.fuelEfficiency))
        } else {
            requireView().findViewById<TextView>(R.id.tvEfficiencyValue).text = getString(R.string.n_a)
        }
        // The label is set even when the value is n/a, and it combines the efficiency label with
        // the unit label from ContentUtils.
        requireView().findViewById<TextView>(R.id.tvEfficiencyLabel).text = getString(R.string.trip_details_label_format, getString(R.string.vehicle_trip_details_driving_efficiency_label), getString(ContentUtils.getLabel(fuelEfficiencyUnit)))
    }

    private fun updateAvgSpeed(trip: Trip) {
        val avgSpeedInConvertedUnit = trip.getAverageSpeed(unitConversionManager)
        // The converted average speed is rounded to the nearest whole number, so 42.5 shows as 43.
        requireView().findViewById<TextView>(R.id.tvAverageSpeedValue).text = avgSpeedInConvertedUnit.roundToInt().toString()
        val fluralUnitStringLabel = context?.getString(ContentUtils.getLabel(unitConversionManager.speedUnit))
        requireView().findViewById<TextView>(R.id.tvAverageSpeedLabel).text = getString(R.string.driver_scoring_avg_spd, fluralUnitStringLabel)
    }

    /**
     * When maxSpeed is null the value shows n/a, but the label with the speed unit is still set.
     */
    private fun updateMaxSpeed(trip: Trip) {
        val fluralUnitStringLabel = context?.getString(ContentUtils.getLabel(unitConversionManager.speedUnit))
        trip.maxSpeed?.let {
            // Convert the trip's max speed to the user's speed unit when they differ
            val converterSpeed = if (unitConversionManager.speedUnit != it.speedUnit)
                it.speedUnit.convertTo(unitConversionManager.speedUnit).convert(it.value)
            else
                it.value
            // The converted speed is rounded with Math.round, so 88.4 shows as 88 and 88.5 as 89.
            requireView().findViewById<TextView>(R.id.tvMaxSpeedValue).text = Math.round(converterSpeed).toString()
        } ?: kotlin.run { requireView().findViewById<TextView>(R.id.tvMaxSpeedValue).text = getString(R.string.n_a) }
        requireView().findViewById<TextView>(R.id.tvMaxSpeedLabel).text = getString(R.string.trip_details_label_format, getString(R.string.driver_scoring_max_spd), fluralUnitStringLabel)
    }
}
