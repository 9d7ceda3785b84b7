/*
 * Shows one trip's driving-behaviour stats: rapid accelerations, harsh brakes, idle minutes, peak
 * engine RPM, maximum speed and average speed. onCreateView inflates the layout and binds each
 * stat's value and label views, so it must run before onTripLoaded, which fills every stat from
 * the given Trip or hides the stat's container when its data is missing. syncData requests the
 * trip over the REST API for its own request code and hands the response to a
 * DataPersistingCallback. Speed and RPM strings pass through adjustUnitTextSize so their unit part
 * is drawn smaller.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.helper.showAverageSpeedOnTripDetails
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsBaseFragment
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.getAverageSpeed
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils
import io.moj.java.sdk.MojioRestApi
import kotlin.math.roundToLong
import org.joda.time.Duration
import org.koin.android.ext.android.get

/**
 * Fragment for the behaviour tab of trip details; it also handles taps on the overview link
 * itself.
 */
@Suppress("DEPRECATION")
class TripBehaviorFragment : TripDetailsBaseFragment(), View.OnClickListener {

    /**
     * Inflated layout, kept so onCreateView can return it after wiring the overview click.
     */
    private lateinit var root: View

    /**
     * Each stat keeps three views: the value (txt_title), its caption (txt_subtitle) and the
     * container that is hidden when the stat has no data.
     */
    private lateinit var rapidAccelTextView: TextView
    private lateinit var rapidAccelLabelTextView: TextView
    private lateinit var rapidAccelContainer: View

    private lateinit var harshBrakeTextView: TextView
    private lateinit var harshBrakeLabelTextView: TextView
    private lateinit var harshBrakeContainer: View

    private lateinit var idleMinutesTextView: TextView
    private lateinit var idleMinutesLabelTextView: TextView
    private lateinit var idleMinutesContainer: View

    private lateinit var maxRpmTextView: TextView
    private lateinit var maxRpmLabelTextView: TextView
    private lateinit var maxRpmContainer: View

    private lateinit var maxSpeedTextView: TextView
    private lateinit var maxSpeedLabelTextView: TextView
    private lateinit var maxSpeedContainer: View

    private lateinit var avgSpeedTextView: TextView
    private lateinit var avgSpeedLabelTextView: TextView
    private lateinit var avgSpeedContainer: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call's returned view is not used; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)
        root = inflater.inflate(R.layout.fragment_trip_details_behavior, container, false)

        val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        SwipeRefreshLayoutUtils.setColorScheme(refreshLayout)

        rapidAccelContainer = root.findViewById(R.id.item_stats_rapid_accels)
        rapidAccelTextView = rapidAccelContainer.findViewById<TextView>(R.id.txt_title)
        rapidAccelLabelTextView = rapidAccelContainer.findViewById<TextView>(R.id.txt_subtitle)
        rapidAccelLabelTextView.text = getString(R.string.vehicle_trip_details_driving_rapid_accels_label)

        harshBrakeContainer = root.findViewById(R.id.item_stats_harsh_brakes)
        harshBrakeTextView = harshBrakeContainer.findViewById<TextView>(R.id.txt_title)
        harshBrakeLabelTextView = harshBrakeContainer.findViewById<TextView>(R.id.txt_subtitle)
        harshBrakeLabelTextView.text = getString(R.string.vehicle_trip_details_driving_harsh_brakes_label)

        idleMinutesContainer = root.findViewById(R.id.item_stats_idle)
        idleMinutesTextView = idleMinutesContainer.findViewById<TextView>(R.id.txt_title)
        // No caption is set here; updateTripEvents sets the idling label when a trip loads.
        idleMinutesLabelTextView = idleMinutesContainer.findViewById<TextView>(R.id.txt_subtitle)

        maxRpmContainer = root.findViewById(R.id.item_stats_engine_speed)
        // RPM starts visible and is hidden later by updateMaxRpm if the trip has no RPM
        // measurement.
        maxRpmContainer.visibility = View.VISIBLE
        maxRpmTextView = maxRpmContainer.findViewById<TextView>(R.id.txt_title)
        maxRpmLabelTextView = maxRpmContainer.findViewById<TextView>(R.id.txt_subtitle)
        maxRpmLabelTextView.text = getString(R.string.vehicle_trip_details_driving_stats_max_rpm)

        maxSpeedContainer = root.findViewById(R.id.item_stats_max_speed)
        maxSpeedTextView = maxSpeedContainer.findViewById<TextView>(R.id.txt_title)
        maxSpeedLabelTextView = maxSpeedContainer.findViewById<TextView>(R.id.txt_subtitle)
        maxSpeedLabelTextView.text = getString(R.string.vehicle_trip_details_max_speed_label)

        avgSpeedContainer = root.findViewById(R.id.item_stats_avg_speed)
        // With no context the stat stays hidden; otherwise the showAverageSpeedOnTripDetails flag
        // decides. updateAvgSpeed checks the flag again on every load.
        avgSpeedContainer.visibility = context?.let { it.showAverageSpeedOnTripDetails() }?.let { if (it) View.VISIBLE else View.GONE } ?: View.GONE
        avgSpeedTextView = avgSpeedContainer.findViewById<TextView>(R.id.txt_title)
        avgSpeedLabelTextView = avgSpeedContainer.findViewById<TextView>(R.id.txt_subtitle)
        avgSpeedLabelTextView.text = getString(R.string.vehicle_trip_details_driving_avg_speed_label)

        // Clicks on the overview text reach this fragment's onClick, which handles them itself.
        return root.apply {
            // Set overview button
            findViewById<TextView>(R.id.txt_overview).setOnClickListener(this@TripBehaviorFragment)
        }
    }

    override fun onClick(view: View) {
        // Only the overview view is handled here; any other click goes to the base class.
        if (view.id != R.id.txt_overview) {
            super.onClick(view)
        } else {
            // The event is tracked even when the host is not a TripDetailsActivity, in which case
            // the safe cast skips the navigation.
            trackEvent(Event.CAR_TIMELINE_TRIP_DETAIL_TRIP_OVERVIEW_TAPPED)
            (activity as? TripDetailsActivity)?.onTripOverview()
        }
    }

    /**
     * Supplies the analytics event the base class uses for back taps.
     */
    override fun getBackTappedEvent() = Event.CAR_TIMELINE_TRIP_DETAIL_BACK_TAPPED

    /**
     * The base handling runs first, then each stat is refreshed independently from the same trip.
     */
    override fun onTripLoaded(trip: Trip, isFirstLoad: Boolean) {
        super.onTripLoaded(trip, isFirstLoad)
        updateTripEvents(trip)
        updateMaxRpm(trip)
        updateMaxSpeed(trip)
        updateAvgSpeed(trip)
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {
            // The only request code handled here. If getApp returns null no request is made.
            // vehicleId and tripId are properties of the base class.
            REQUEST_CODE_API_TRIP -> {
                val app: App? = getApp()
                app?.let {
                    get<MojioRestApi>().getVehicleTrip(vehicleId, tripId)
                        .enqueue(DataPersistingCallback(app, this.TAG, "GetVehicleTrip"))
                }
            }
            else -> super.syncData(requestCode)
        }
    }

    /**
     * Takes a nullable trip and hides the stat for a null trip or a null RPM measurement.
     */
    private fun updateMaxRpm(trip: Trip?) {
        if (trip == null || SanityUtils.isMeasurementNull(trip.maxRPM)) {
            maxRpmContainer.visibility = View.GONE
            return
        }

        // baseValue is preferred, and value is used when baseValue is null.
        val valueNotNull: Float = (trip.maxRPM.baseValue ?: trip.maxRPM.value)!!
        // A reading of 3499.6 is rounded to "3500" before it is formatted with the RPM unit name.
        val text = getString(R.string.vehicle_trip_details_rpm_format, Math.round(valueNotNull).toString(), get<UnitConversionManager>().getRpmUnitName())
        maxRpmTextView.text = adjustUnitTextSize(text)
        maxRpmTextView.visibility = View.VISIBLE
    }

    /**
     * Hides the container when the measurement is null; otherwise it writes the text but does not
     * set visibility.
     */
    private fun updateMaxSpeed(trip: Trip) {
        val unitConversionManager: UnitConversionManager = get()
        if (SanityUtils.isNull(trip.maxSpeed)) {
            maxSpeedContainer.visibility = View.GONE
            return
        }

        // The measurement is converted to the user's speed unit and rounded. The label string
        // comes from that same unit, so the number and the label always match.
        val maxSpeed = getString(
            R.string.vehicle_trip_details_speed_format,
            Math.round(unitConversionManager.convert(trip.maxSpeed)).toString(),
            getString(ContentUtils.getLabel(unitConversionManager.speedUnit)))
        maxSpeedTextView.text = adjustUnitTextSize(maxSpeed)
    }

    /**
     * The average comes from the getAverageSpeed extension, already in the user's unit.
     */
    private fun updateAvgSpeed(trip: Trip) {
        val unitConversionManager = get<UnitConversionManager>()
        val avgSpeed = trip.getAverageSpeed(unitConversionManager)

        // hide average speed if eligibility is not met
        if (context?.let { !it.showAverageSpeedOnTripDetails() } == true || avgSpeed == 0F) {
            // An average of exactly 0 is treated as no data. With a null context the flag check
            // does not hide the stat.
            avgSpeedContainer.visibility = View.GONE
            return
        }

        val unitLabel = getString(ContentUtils.getLabel(unitConversionManager.speedUnit))
        val avgSpeedText = getString(R.string.vehicle_trip_details_speed_format, Math.round(avgSpeed).toString(), unitLabel)
        avgSpeedTextView.text = adjustUnitTextSize(avgSpeedText)
    }

    /**
     * Scales everything from the first space to the end to 80%, so in "120 km/h" the " km/h" part
     * is drawn smaller than the number.
     */
    private fun adjustUnitTextSize(text: String) = SpannableString(text).apply {
        setSpan(RelativeSizeSpan(0.8f), text.indexOf(" "), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun updateTripEvents(trip: Trip) {
        // A missing count is shown as "0" instead of being hidden.
        rapidAccelTextView.text = trip.harshAcclCount?.toString() ?: "0"
        harshBrakeTextView.text = trip.harshDecelCount?.toString() ?: "0"

        // Idle time is the sum of each event's base duration, rounded to whole units, with events
        // lacking a value counted as zero. Duration takes milliseconds, and the period is shown as
        // total whole minutes, so anything under a minute shows as 0.
        val idlingDuration = trip.idleEvents.fold(0L) { acc, event -> acc + (event.idleState.duration.baseValue?.roundToLong() ?: 0L)}.let { Duration(it).toPeriod() }
        // For example, two events of 45,000 and 30,000 sum to 75,000 and show as "1" followed by
        // the minute string.
        idleMinutesTextView.text = "${idlingDuration.toStandardMinutes().minutes} ${getString(R.string.minute)}"
        idleMinutesLabelTextView.text = getString(R.string.vehicle_trip_details_driving_idling_label)
    }

    companion object {
        // General
        private const val REQUEST_CODE_API_TRIP = 0 // Fetches the trip

        // Tag
        private val TAG: String = TripBehaviorFragment::class.java.simpleName

        // Methods
        private fun newArgument(vehicleName: String, vehicleId: String, tripId: String): Bundle {
            // Forwards directly to the base class bundle, so this fragment adds no arguments of
            // its own.
            return TripDetailsBaseFragment.newArgument(vehicleName, vehicleId, tripId)
        }

        /**
         * Factory that sets arguments on a new instance before it is attached, so the base class
         * can read vehicle and trip ids from them.
         */
        fun newInstance(vehicleName: String, vehicleId: String, tripId: String): TripBehaviorFragment {
            return TripBehaviorFragment().apply {
                arguments = TripBehaviorFragment.newArgument(vehicleName, vehicleId, tripId)
            }
        }

        // Getters
        fun getTAG() = TAG
    }
}
