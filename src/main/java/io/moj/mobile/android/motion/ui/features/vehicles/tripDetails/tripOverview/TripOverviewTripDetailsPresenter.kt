/*
 * Fills a trip overview screen from a Trip: the date, start and end times and addresses, and stat
 * tiles for distance, duration, average or maximum speed and fuel efficiency. The constructor
 * looks up every view once from root, sets the fixed tile subtitles and sets the first tile
 * visibility from two context flags. setTripMetrics then runs one private update per section
 * against those same views. Each tile formats its number and unit through string resources, draws
 * the unit smaller with a RelativeSizeSpan and copies the styled text into a content description
 * for accessibility. Unit choice and conversion come from the shared UnitConversionManager.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.helper.isFuelEfficiencyEnabled
import io.moj.mobile.android.motion.helper.showAverageSpeedOnTripDetails
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.getAverageSpeed
import io.moj.mobile.android.motion.util.getConvertedDistance
import io.moj.mobile.module.utility.android.validation.SanityUtils
import org.joda.time.DateTime
import org.joda.time.Duration
import java.util.Locale
import kotlin.math.roundToInt

class TripOverviewTripDetailsPresenter(root: View, private val unitConversionManager: UnitConversionManager) {
    companion object {
        /**
         * The DateUtils flags are bit masks, so OR-ing them asks formatDateTime for both the time
         * and the date. Trips that end on a different day use this.
         */
        private const val TIME_DATE_FORMATTER = DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE
        private const val TIME_FORMATTER = DateUtils.FORMAT_SHOW_TIME
    }

    private var context: Context = root.context

    private var txtDate: TextView = root.findViewById(R.id.txt_date)
    private var txtStartTime: TextView = root.findViewById(R.id.txt_starting_time)
    private var txtStartAddress: TextView = root.findViewById(R.id.txt_starting_address)
    private var txtDestinationTime: TextView = root.findViewById(R.id.txt_destination_time)
    private var txtDestinationAddress: TextView = root.findViewById(R.id.txt_destination_address)

    /**
     * Every stat tile reuses the ids txt_title and txt_subtitle, so each lookup is scoped to its
     * own container. A lookup from root would return whichever tile comes first.
     */
    private var distanceStatContainer: View = root.findViewById(R.id.item_stats_distance)
    private var txtDistance: TextView = distanceStatContainer.findViewById(R.id.txt_title)
    private var txtDistanceUnit: TextView = distanceStatContainer.findViewById(R.id.txt_subtitle)

    private var durationStatContainer: View = root.findViewById(R.id.item_stats_duration)
    private var txtDuration: TextView = durationStatContainer.findViewById(R.id.txt_title)
    private var txtDurationUnit: TextView = durationStatContainer.findViewById(R.id.txt_subtitle)

    private var efficiencyStatContinaer: View = root.findViewById(R.id.item_stats_efficiency)
    private var txtEfficiency: TextView = efficiencyStatContinaer.findViewById(R.id.txt_title)

    private var maxStatSpeedContaier: View =root.findViewById(R.id.item_stats_max_speed)
    private var txtMaxSpeed: TextView = maxStatSpeedContaier.findViewById(R.id.txt_title)

    private var avgStatSpeedContaier: View =root.findViewById(R.id.item_stats_avg_speed)
    private var txtAvgSpeed: TextView = avgStatSpeedContaier.findViewById(R.id.txt_title)

    private var containerAddressBook: View = root.findViewById(R.id.container_addresses)

    /**
     * The max-speed and average-speed tiles get opposite visibility from the same
     * showAverageSpeedOnTripDetails flag. When the flag is true, only the max-speed tile shows.
     */
    init {
        //Set subtitles for stats containers
        efficiencyStatContinaer.findViewById<TextView>(R.id.txt_subtitle).apply {
            text = context.getString(R.string.vehicle_trip_details_driving_efficiency_label)
        }
        maxStatSpeedContaier.findViewById<TextView>(R.id.txt_subtitle).apply {
            text = context.getString(R.string.vehicle_trip_details_max_speed_label)
        }
        avgStatSpeedContaier.findViewById<TextView>(R.id.txt_subtitle).apply {
            text = context.getString(R.string.vehicle_trip_details_driving_avg_speed_label)
        }
        efficiencyStatContinaer.visibility = if (context != null && (context.isFuelEfficiencyEnabled)) View.VISIBLE else View.GONE
        maxStatSpeedContaier.visibility = if (context != null && context.showAverageSpeedOnTripDetails()) View.VISIBLE else View.GONE
        avgStatSpeedContaier.visibility = if (context != null && context.showAverageSpeedOnTripDetails()) View.GONE else View.VISIBLE
    }

    /**
     * Each update sets its own tile's visibility, so calling this again with another Trip redraws
     * every section. Where a branch leaves visibility alone, the state set in init stays in
     * effect.
     */
    fun setTripMetrics(trip: Trip) {
        setTripLocation(trip)
        updateDistance(trip)
        updateDuration(trip)
        updateAvgSpeed(trip)
        updateMaxSpeed(trip)
        updateEfficiency(trip)
    }

    private fun setTripLocation(trip: Trip) {

        txtDate.text = ContentUtils.formatTripDate(context, trip.startTimestamp)

        // A trip with no end timestamp, or one not marked completed, shows only its start time.
        // The destination text is cleared as well as hidden, because the content description below
        // reads txtDestinationTime.text.
        if (trip.endTimestamp == null || !SanityUtils.isTrue(trip.completed)) {
            txtStartTime.text = DateUtils.formatDateTime(context, trip.startTimestamp!!, TIME_FORMATTER)
            txtDestinationTime.text = ""
            txtDestinationTime.visibility = View.GONE
        } else {
            val start = DateTime(trip.startTimestamp)
            val end = DateTime(trip.endTimestamp!!)
            // This compares day-of-year only. For example, 08:10 to 08:40 on the same day shows
            // two bare times, while 23:50 to 00:20 shows a date with each time.
            if (start.dayOfYear == end.dayOfYear) {
                // if day is the same only use time for start-time and destination-time
                txtStartTime.text = DateUtils.formatDateTime(context, trip.startTimestamp!!, TIME_FORMATTER)
                txtDestinationTime.text = DateUtils.formatDateTime(context, trip.endTimestamp!!, TIME_FORMATTER)
            } else {
                txtStartTime.text = DateUtils.formatDateTime(context, trip.startTimestamp!!, TIME_DATE_FORMATTER)
                txtDestinationTime.text = DateUtils.formatDateTime(context, trip.endTimestamp!!, TIME_DATE_FORMATTER)
            }
            txtDestinationTime.visibility = View.VISIBLE
        }

        // The Elvis operator falls back to LocationUtils.formatAddress only when formattedAddress
        // is null. An empty formattedAddress goes straight to the unknown-address string.
        var startingAddress = trip.startLocation?.address?.formattedAddress ?: LocationUtils.formatAddress(trip.startLocation)
        if (TextUtils.isEmpty(startingAddress)) {
            startingAddress = context.getString(R.string.vehicle_trip_details_unknown_address)
        }
        txtStartAddress.text = startingAddress

        var destinationAddress = trip.endLocation?.address?.formattedAddress ?: LocationUtils.formatAddress(trip.endLocation)
        if (TextUtils.isEmpty(destinationAddress)) {
            destinationAddress = context.getString(R.string.vehicle_trip_details_unknown_address)
        }
        txtDestinationAddress.text = destinationAddress

        // This uses the texts already written above, so the time and address assignments must come
        // before it.
        containerAddressBook.contentDescription = context.getString(R.string.accessibility_trip_address_container,
                                                                    txtDate.text,
                                                                    startingAddress,
                                                                    txtStartTime.text,
                                                                    destinationAddress,
                                                                    txtDestinationTime.text)
    }

    private fun updateDistance(trip: Trip) {
        val distance = trip.getConvertedDistance(unitConversionManager)
        // A distance of exactly 0 hides the whole tile rather than showing zero.
        if (distance == 0f) {
            distanceStatContainer.visibility = View.GONE
        } else {
            distanceStatContainer.visibility = View.VISIBLE
            val roundedDistance = ContentUtils.roundForSignificance(distance, 3)
            // Miles use the short miles string. Every other unit takes its label from
            // ContentUtils.getLabel.
            val label = if (unitConversionManager.distanceUnit == DistanceUnit.MILES) R.string.miles_short else ContentUtils.getLabel(unitConversionManager.distanceUnit)

            val label_string = context.getString(label);

            val distanceStr = context.getString(R.string.vehicle_trip_details_distance_format,
                                                roundedDistance,
                                                label_string)

            val distanceText = adjustUnitTextSize(distanceStr)

            txtDistance.text = distanceText
            txtDistanceUnit.text = context.getString(R.string.vehicle_trip_details_distance_label)

            distanceStatContainer.contentDescription = context.getString(R.string.accessibility_trip_distance_container, distanceText)

        }
    }

    private fun updateDuration(trip: Trip) {
        val tripDuration = trip.duration

        // A duration of null or 0 hides the tile and returns early.
        if (tripDuration == null || tripDuration == 0L) {
            durationStatContainer.visibility = View.GONE
            return
        }

        // The duration is in milliseconds and is split into hours, minutes and seconds fields
        // through a Joda Period.
        val period = Duration(tripDuration).toPeriod()

        val hours = period.hours.toLong()
        val minutes = period.minutes.toLong()
        val seconds = period.seconds.toLong()


        var durationValue: String
        var durationLabel = ""
        // With an hour or more, the hours and minutes are shown as they are, with no rounding and
        // no unit label. For example, 1 h 5 min 50 s shows as 1 and 5.
        if (hours > 0) {
            durationValue = context.getString(R.string.vehicle_trip_details_hour_min_format, hours, minutes)
        } else {
            // Under an hour, seconds are folded into minutes and rounded half up. For example, 2
            // min 5 s gives 2.08, which rounds to 2. 59 min 30 s gives 59.5, which rounds to 60
            // and is shown as 1 hour 0 minutes.
            val rounded_minutes = (minutes + seconds / 60f).roundToInt()

            if (rounded_minutes == 60) {
                durationValue = context.getString(R.string.vehicle_trip_details_hour_min_format, 1, 0)
            } else if (minutes > 0) {
                durationValue = context.getString(R.string.vehicle_trip_details_min_format, rounded_minutes.toLong())
                durationLabel = context.getString(R.string.minute)
            } else {
                durationValue = context.getString(R.string.vehicle_trip_details_sec_format, seconds)
                durationLabel = context.getString(R.string.second)
            }
        }
        val formattedDurationString = context.getString(R.string.vehicle_trip_details_duration_format, durationValue, durationLabel)
        val durationText = adjustUnitTextSizeForDuration(formattedDurationString)

        txtDuration.text = durationText
        txtDurationUnit.text = context.getString(R.string.vehicle_trip_details_duration_label)
        durationStatContainer.contentDescription = context.getString(R.string.accessibility_trip_duration_container, durationText)
    }

    private fun updateMaxSpeed(trip: Trip) {
        // This parses as (context check && flag off) || maxSpeed null. Either a false flag or a
        // missing max speed hides the tile.
        if (context != null && !context.showAverageSpeedOnTripDetails() || SanityUtils.isNull(trip.maxSpeed)) {
            maxStatSpeedContaier.visibility = View.GONE
        } else {
            // Math.round on the converted Float gives a whole number. For example, 87.6 shows as
            // 88 with the speed-unit label.
            val speed = context.getString(R.string.vehicle_trip_details_speed_format,
                                          Math.round(unitConversionManager.convert(trip.maxSpeed)).toString(),
                                          context.getString(ContentUtils.getLabel(unitConversionManager.speedUnit)))

            val speedText = adjustUnitTextSize(speed)

            txtMaxSpeed.text = speedText
            maxStatSpeedContaier.contentDescription = context.getString(R.string.accessibility_trip_maxspeed_container, speedText)
        }
    }

    private fun updateAvgSpeed(trip: Trip) {
        val avgSpeedKph = trip.getAverageSpeed(unitConversionManager)

        // This tile shows when the flag is false, which mirrors updateMaxSpeed. A zero average
        // speed also hides it.
        if (context != null && context.showAverageSpeedOnTripDetails() || avgSpeedKph == 0f) {
            avgStatSpeedContaier.visibility = View.GONE
        } else {
            val speed = context.getString(R.string.vehicle_trip_details_speed_format,
                                          Math.round(avgSpeedKph).toString(),
                                          context.getString(ContentUtils.getLabel(unitConversionManager.speedUnit)))

            val speedText = adjustUnitTextSize(speed)

            txtAvgSpeed.text = speedText
            avgStatSpeedContaier.contentDescription = context.getString(R.string.accessibility_trip_avgspeed_container, speedText)
        }
    }

    private fun updateEfficiency(trip: Trip) {
        if (context != null && !context.isFuelEfficiencyEnabled || SanityUtils.isNull(trip.fuelEfficiency)) {
            efficiencyStatContinaer.visibility = View.GONE
        } else {
            val fuelType = unitConversionManager.fuelEfficiencyUnit
            // MPG is shown with no decimals and other units with one. For example, 23.46 becomes
            // "23" in MPG and "23.5" otherwise, rounded by String.format.
            val fractionDigits = if (fuelType == FuelEfficiencyUnit.MPG) 0 else 1
            val efficiency = context.getString(R.string.vehicle_trip_details_efficiency_format,
                                               String.format(Locale.getDefault(), "%." + fractionDigits + "f", unitConversionManager.convert(trip.fuelEfficiency)),
                                               context.getString(ContentUtils.getLabel(fuelType)))

            val efficiencyText = adjustUnitTextSize(efficiency)

            txtEfficiency.text = efficiencyText
            efficiencyStatContinaer.contentDescription = context.getString(R.string.accessibility_trip_efficiency_container, efficiencyText)
        }
    }

    private fun adjustUnitTextSize(text: String): SpannableString {
        val spannableString = SpannableString(text)
        // The span runs from the first space to the end, so only the unit part is drawn at 80%
        // size. For example, in "12.3 mi" the span covers " mi".
        spannableString.setSpan(RelativeSizeSpan(0.8f), spannableString.indexOf(" "), spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    /**
     * Unlike adjustUnitTextSize, this shrinks every run of letters, because the hour-and-minute
     * duration text holds more than one unit word.
     */
    private fun adjustUnitTextSizeForDuration(text: String): SpannableString {
        val spannableString = SpannableString(text)
        var start = -1
        var isFirst = true
        // start marks the first letter of the current run, and isFirst is true while no run is
        // open. When a non-letter arrives, the open run is closed. For example, in "1 h 5 min" the
        // first run is closed at index 3, giving a span from 2 to 3 over "h".
        for (i in 0..spannableString.lastIndex) {
            if (Character.isLetter(spannableString[i])) {
                if (isFirst) {
                    start = i
                    isFirst = false
                }
            }

            if (!Character.isLetter(spannableString[i])) {
                if (!isFirst) {
                    spannableString.setSpan(RelativeSizeSpan(0.8f), start, i, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    isFirst = true
                }
            }
        }
        // A run that is still open at the end, such as the "min" in "1 h 5 min", is closed here up
        // to the string length.
        if (!isFirst)//in case the text ends with letters
            spannableString.setSpan(RelativeSizeSpan(0.8f), start, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
