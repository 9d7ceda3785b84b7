/*
 * Extension functions on the SDK's Trip model that derive display values: tag checks, a distance
 * converted through UnitConversionManager, an average speed built on that distance, and a
 * FormattedTrip of addresses and times. A null tags list counts as having no tags, and a zero
 * distance gives zero speed.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.text.format.DateUtils
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.values.Distance
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import org.joda.time.DateTime
import kotlin.math.floor
import kotlin.math.roundToInt

/*--------------------------------------------------------------------------------
        Tags
--------------------------------------------------------------------------------*/

val Trip.hasBisinessTag: Boolean
    get() {
        return this.tags?.contains(TripConstants.BUSINESS_TAG) ?: false
    }

/*--------------------------------------------------------------------------------
        Distances and Speeds
--------------------------------------------------------------------------------*/

fun Trip.getConvertedDistance(unitManager: UnitConversionManager): Float {
    // Prefers the trip's own distance, first when its base value and unit are set, then when its
    // plain value and unit are set.
    if (distance != null) {
        if (distance.baseValue != null && distance.baseDistanceUnit != null) {
            return unitManager.convert(distance)!!
        }
        if (distance.value != null && distance.distanceUnit != null) {
            return unitManager.convert(distance)!!
        }
    }
    // Otherwise uses the odometer difference, but only when both readings carry a base value and
    // unit; with no usable data the result is 0.
    if (endOdometer != null && startOdometer != null) {
        if (startOdometer.baseValue != null && startOdometer.baseDistanceUnit != null) {
            if (endOdometer.baseValue != null && endOdometer.baseDistanceUnit != null) {
                return unitManager.convert(endOdometer!! as Distance) - unitManager.convert(
                    startOdometer!! as Distance)
            }
        }
    }
    return 0.0f
}

fun Trip.getAverageSpeed(unitManager: UnitConversionManager): Float {
    val distance = getConvertedDistance(unitManager)
    if (distance == 0f) return 0f
    // duration is read as milliseconds, so 5,400,000 ms is 1.5 hours and 30 distance units give
    // 20; a null duration gives 0.
    return duration?.let {
        distance / (it.toFloat() / (60 * 60 * 1000))
    } ?: 0f
}

/*--------------------------------------------------------------------------------
        FormattedTrip
--------------------------------------------------------------------------------*/

fun Trip.format(context: Context): FormattedTrip {

    //property in joda lib helps find what day-of-the-year a given trip was taken
    val formatter =
        if (DateTime(startTimestamp).dayOfYear() == DateTime(endTimestamp).dayOfYear()) {
            // Used when start and end share a day-of-year number, so only times are shown;
            // otherwise the date is added.
            TripConstants.TIME_FORMATTER
        } else TripConstants.TIME_DATE_FORMATTER
    val start = DateUtils.formatDateTime(context, startTimestamp, formatter)
    val end = DateUtils.formatDateTime(context, endTimestamp, formatter)
    val stringUknownAddress = context.getString(R.string.trip_details_unknown_address)
    val startAddress = LocationUtils.formatAddress(startLocation) ?: stringUknownAddress
    val endAddress = LocationUtils.formatAddress(endLocation) ?: stringUknownAddress
    return FormattedTrip(
        startAddress,
        endAddress,
        start,
        end,
    )
}

/*--------------------------------------------------------------------------------
        Misc
--------------------------------------------------------------------------------*/

fun Trip.hasTag(tag: String): Boolean {
    return this.tags?.contains(tag) ?: false
}

fun Trip.hasAnyTag(tags: List<String>): Boolean {
    // An empty list or a null tags field gives false.
    return tags.any { this.tags?.contains(it) ?: false }
}

/**
 * Exactly 0 shows "0", anything below 1 shows "< 1", and larger values are floored with a plus, so
 * 3.7 becomes "3+".
 */
fun formatEventDurationForSpeedViolationInfractionGroup(preciseDuration: Float): String {
    return when {
        preciseDuration == 0f -> "0"
        preciseDuration < 1 -> "< 1"
        else -> {
            "${floor(preciseDuration).roundToInt()}+"
        }
    }
}
