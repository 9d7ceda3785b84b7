/*
 * Turns parking data from ParkingPop and related models into display strings (map details,
 * distance from the user, prices, amenity lists, durations) and clamps proposed start times.
 * Public entry points that take nullable models return null as soon as a required field is
 * missing, then pass non-null values to overloads that fill string resources. Both price paths end
 * in one private formatter that adds the currency symbol, and duration strings are built from
 * timestamps down to day, hour and minute counts. The distance unit comes from a
 * UnitConversionManager fetched through Koin from the application.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.location.Location

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.BillingTransaction
import io.moj.mobile.android.motion.data.model.parking.ParkingAmenity
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.data.model.parking.ParkingTransaction
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.util.extension.app

import java.util.Currency
import java.util.Locale

import org.joda.time.Duration
import org.koin.android.ext.android.get

object ParkingUtils {

    /**
     * Returns null without a name, the bare name when no amenity resolves to text, otherwise the
     * name and the amenity list joined by the map details format.
     */
    fun getMapDetailString(context: Context,
                           parkingPop: ParkingPop?): String? {

        parkingPop?.name ?: return null

        val amenities = getAmenitiesContentString(
                context = context,
                parkingPop = parkingPop)

        return when (amenities) {

            null -> {
                parkingPop.name
            }

            else -> {
                context.getString(R.string.parking_map_details_format, parkingPop.name, amenities)
            }

        }

    }

    /**
     * The LocationUtils distance is treated as metres, converted to the manager's distance unit,
     * rounded by ContentUtils.roundForSignificance with 1 as its argument, and shown next to that
     * unit's label; missing coordinates or a missing user location give null.
     */
    fun getParkingDistanceString(context: Context,
                                 parkingPop: ParkingPop?,
                                 userLocation: Location?): String? {

        // These checks are what keep the later !! on geolocation from throwing.
        parkingPop?.geolocation?.latitude ?: return null
        parkingPop.geolocation?.longitude ?: return null
        userLocation ?: return null

        return parkingPop.run {

            val distance = LocationUtils.distanceBetween(
                    lat1 = geolocation!!.latitude,
                    lng1 = geolocation!!.longitude,
                    lat2 = userLocation.latitude,
                    lng2 = userLocation.longitude)

            val unit = DistanceUnit.METERS
            val output = unit.convertTo(context.app.get<UnitConversionManager>().distanceUnit).convert(distance.toFloat())
            context.getString(R.string.parking_distance_format, ContentUtils.roundForSignificance(output, 1), context.getString(ContentUtils.getLabel(context.app.get<UnitConversionManager>().distanceUnit)))

        }

    }

    /**
     * Keeps two decimals in the default locale, e.g. an expected amount of 12.5 formats the value
     * as 12.50, or 12,50 under a comma-decimal locale.
     */
    fun getFullParkingPriceString(context: Context, parkingPop: ParkingPop?): String? {

        parkingPop?.availabilityDetails?.expectedCurrency ?: return null
        parkingPop.availabilityDetails?.expectedAmount ?: return null

        return getFullParkingPriceString(context,
                value = parkingPop.availabilityDetails!!.expectedAmount!!,
                currencyCode = parkingPop.availabilityDetails!!.expectedCurrency!!)

    }

    /**
     * Rounds to a whole amount with Math.round, halves going up, so 12.5 shows as 13 and 12.4 as
     * 12.
     */
    fun getParkingPriceString(context: Context, parkingPop: ParkingPop?): String? {

        parkingPop?.availabilityDetails?.expectedCurrency ?: return null
        parkingPop.availabilityDetails?.expectedAmount ?: return null

        return getParkingPriceString(context,
                value = Math.round(parkingPop.availabilityDetails!!.expectedAmount!!),
                currencyCode = parkingPop.availabilityDetails!!.expectedCurrency!!)

    }

    fun getFullParkingPriceString(context: Context,
                                  value: Double,
                                  currencyCode: String): String {

        return getParkingPriceString(context,
                value = String.format(Locale.getDefault(), "%.2f", value),
                currencyCode = currencyCode)

    }

    fun getParkingPriceString(context: Context,
                              value: Long,
                              currencyCode: String?): String {

        return getParkingPriceString(context,
                value = value.toString(),
                currencyCode = currencyCode)

    }

    /**
     * The symbol depends on the default locale; currencyCode must be a valid ISO 4217 code, since
     * Currency.getInstance throws for an unknown or null code.
     */
    private fun getParkingPriceString(context: Context,
                                      value: String,
                                      currencyCode: String?): String {

        return context.getString(R.string.parking_price_format,
                Currency.getInstance(currencyCode).getSymbol(Locale.getDefault()), value)

    }

    /**
     * Yields null for a missing pop, a null or empty list, or when no key maps to a
     * ParkingAmenity. One key is looked up directly; with more, unknown keys are skipped and known
     * labels are folded left through the list format, so known A, B, C become format(format(A, B),
     * C).
     */
    fun getAmenitiesContentString(context: Context,
                                  parkingPop: ParkingPop?): String? {

        parkingPop ?: return null

        return parkingPop.amenities?.run {

            if (isEmpty()) {
                // This return leaves getAmenitiesContentString itself, since run is inline.
                return null
            }

            when (size) {

                1 -> {
                    ParkingAmenity.fromKey(get(0))?.let { context.getString(it.stringResId) }
                }

                else -> {

                    var string: String? = null

                    for (index in indices) {

                        val amenitieString: String? = run label@{

                            val key = get(index)
                            val amenity = ParkingAmenity.fromKey(key)

                            return@label when (amenity) {

                                null -> {
                                    null
                                }

                                else -> {
                                    context.getString(amenity.stringResId)
                                }

                            }

                        }

                        amenitieString ?: continue

                        string = when (string) {

                            null -> {
                                amenitieString
                            }

                            else -> {
                                context.getString(R.string.parking_map_amenities_list_format, string, amenitieString)
                            }

                        }

                    }

                    string

                }

            }

        }

    }

    /**
     * Needs non-null availabilityDetails; both timestamps are converted to milliseconds by
     * TimeUtils before the span is formatted.
     */
    fun getParkingDurationString(context: Context, parkingPop: ParkingPop): String {
        val startTimeMillis = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails!!.startTime)
        val endTimeMillis = TimeUtils.convertTimestampToMillis(parkingPop.availabilityDetails!!.endTime)
        return getParkingDurationString(context, startTimeMillis, endTimeMillis)
    }

    /**
     * The span becomes a Joda Period; seconds and milliseconds are dropped and only days, hours
     * and minutes reach the formatter.
     */
    fun getParkingDurationString(context: Context, startTimestamp: Long, endTimestamp: Long): String {

        val duration = Duration(endTimestamp - startTimestamp)
        val period = duration.toPeriod()

        return period.run {
            getParkingDurationString(context, days, hours, minutes)
        }

    }

    /**
     * Shows at most the two largest units, each part and the pair built with the same two-argument
     * format: with days, minutes are ignored, e.g. 1 day 3 hours 20 minutes shows days and hours;
     * with no days, hours and minutes; with neither, minutes alone, even when zero.
     */
    fun getParkingDurationString(context: Context,
                                 days: Int,
                                 hours: Int,
                                 minutes: Int): String {

        val resources = context.resources
        return when {

            days > 0 -> {

                when {

                    hours > 0 -> {

                        val daysString = context.getString(R.string.parking_time_format_duration_format_two 
                                    ,days.toString(), resources.getQuantityString(R.plurals.days, days))

                        val hoursString = context.getString(R.string.parking_time_format_duration_format_two 
                                    ,hours.toString(), resources.getQuantityString(R.plurals.hours, hours))

                        context.getString(R.string.parking_time_format_duration_format_two ,daysString, hoursString)

                    }

                    else -> {

                        context.getString(R.string.parking_time_format_duration_format_two 
                                    ,days.toString(), resources.getQuantityString(R.plurals.days, days))

                    }

                }

            }

            else -> {

                when {

                    hours > 0 -> {

                        when {

                            minutes > 0 -> {

                                val hoursString = context.getString(R.string.parking_time_format_duration_format_two 
                                            ,hours.toString(), resources.getQuantityString(R.plurals.hours, hours))

                                val minutesString = context.getString(R.string.parking_time_format_duration_format_two 
                                            ,minutes.toString(), resources.getQuantityString(R.plurals.minutes, minutes))

                                context.getString(R.string.parking_time_format_duration_format_two ,hoursString, minutesString)

                            }

                            else -> {

                                context.getString(R.string.parking_time_format_duration_format_two 
                                            ,hours.toString(), resources.getQuantityString(R.plurals.hours, hours))

                            }

                        }

                    }

                    else -> {

                        context.getString(R.string.parking_time_format_duration_format_two ,minutes.toString(), resources.getQuantityString(R.plurals.minutes, minutes))

                    }

                }

            }

        }

    }

    fun getParkingTransaction(parkingReservation: ParkingReservation?): ParkingTransaction? {

        return parkingReservation?.providerTransaction

    }

    fun getBillingTransaction(parkingReservation: ParkingReservation?): BillingTransaction? {

        return parkingReservation?.billingTransaction

    }

    /**
     * Returns the later of the proposed start and the current local time plus the
     * parking_default_start_time_shift resource, cut to its minute; e.g. a shifted now of 10:05:42
     * becomes 10:05:00, so a proposal of 10:03 yields 10:05:00 while 10:10 is kept.
     */
    fun getSafeStartTime(context: Context, proposedStartTime: Long): Long {

        val currentLocalParkingStartTime = LocalTimeUtils.getCurrentLocalTime(context) + context.resources.getInteger(R.integer.parking_default_start_time_shift)
        // truncated to the start of its minute
        val currentLocalParkingStartMinute = currentLocalParkingStartTime - currentLocalParkingStartTime % 60000

        return when {

            currentLocalParkingStartMinute >= proposedStartTime -> {
                currentLocalParkingStartMinute
            }

            else -> {
                proposedStartTime
            }

        }

    }

}
