/*
 * Maps unit enums to string resource IDs and formats numbers, prices and dates as display text.
 * The label lookups return resource IDs, and the Context overload turns one into text. Date
 * formatters take their locale from the context's configuration or from the system, or leave it to
 * Android DateUtils. formatTripDate compares day starts with the local current time. The object
 * keeps no mutable state, so its methods can be called in any order.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils

import androidx.core.os.ConfigurationCompat

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.enums.VolumeUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.TemperatureUnit
import io.moj.mobile.module.utility.android.common.TimeUtils

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.joda.time.format.DateTimeFormat

object ContentUtils {

    internal val TAG: String = ContentUtils::class.java.simpleName

    /**
     * Formats a date with its year and an abbreviated month name; formatTripDate uses this for
     * trips older than yesterday.
     */
    private const val TRIP_DATE_FORMAT = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH

    /**
     * Any unit outside the listed cases is logged and yields 0 instead of a resource ID. The other
     * getLabel overloads follow the same pattern.
     */
    fun getLabel(unit: DistanceUnit): Int {
        return when (unit) {
            DistanceUnit.KILOMETERS -> R.string.km
            DistanceUnit.MILES -> R.string.mi
            DistanceUnit.NAUTICAL_MILES -> R.string.nm
            DistanceUnit.METERS -> R.string.m
            DistanceUnit.CENTIMETERS -> R.string.cm
            DistanceUnit.MILLIMETERS -> R.string.mm
            DistanceUnit.FEET -> R.string.ft
            else -> {
                Log.e(TAG, "Missing label for unit " + unit.name)
                0
            }
        }
    }

    /**
     * Looks up the ID from getLabel(unit) in the context's resources, so the text follows the
     * context's locale.
     */
    fun getLabel(context: Context, unit: DistanceUnit): String {
        return context.getString(getLabel(unit))
    }

    fun getLabel(unit: SpeedUnit): Int {
        return when (unit) {
            SpeedUnit.MILES_PER_HOUR -> R.string.mph
            SpeedUnit.KILOMETERS_PER_HOUR -> R.string.kmph
            else -> {
                Log.e(TAG, "Missing label for unit " + unit.name)
                0
            }
        }
    }

    fun getLabel(unit: TemperatureUnit): Int {
        return when (unit) {
            TemperatureUnit.TEMPERATURE_FAHRENHEIT -> R.string.fahrenheit_short
            TemperatureUnit.TEMPERATURE_CELSIUS -> R.string.celsius_short
            else -> {
                Log.e(TAG, "Missing label for unit " + unit.name)
                0
            }
        }
    }

    fun getLabel(unit: VolumeUnit): Int {
        return when (unit) {
            VolumeUnit.GALLONS -> R.string.gallons
            VolumeUnit.LITERS -> R.string.liters
            else -> {
                Log.e(TAG, "Missing label for unit $unit")
                0
            }
        }
    }

    fun getLabel(unit: FuelEfficiencyUnit): Int {
        return when (unit) {
            FuelEfficiencyUnit.MPG -> R.string.mpg
            FuelEfficiencyUnit.LP100KM -> R.string.lp100km
            FuelEfficiencyUnit.KMPL -> R.string.kmpl
            else -> {
                Log.e(TAG, "Missing label for unit $unit")
                0
            }
        }
    }

    @JvmOverloads
    fun roundForSignificance(value: Float, sigFigs: Int, decimalPlaces: Int = 1, after: Double = 10.0): String {
        return if (value < Math.pow(after, (sigFigs - 1).toDouble())) {
            // The default locale decides the decimal separator, so the output can contain a comma.
            String.format(Locale.getDefault(), "%." + decimalPlaces + "f", value)
        } else {
            Math.round(value).toString()
        }
    }

    /**
     * Uses MEDIUM style in the locale of the context's configuration rather than the JVM default.
     */
    fun formatNotificationDate(context: Context, date: Date): String {
        val resources = context.resources
        return DateFormat.getDateInstance(
                DateFormat.MEDIUM,
                resources.configuration.locale)
                .format(date)
    }

    fun formatLocalizedDate(date: Date): String {
        // Takes the first locale of the system configuration, so app-level locale overrides are
        // ignored here.
        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
        return DateFormat.getDateInstance(
                DateFormat.SHORT, locale)
                .format(date)
    }

    fun formatDetailDate(context: Context, date: Date): String {
        return formatDetailDate(context, date.time)
    }

    private fun formatDetailDate(context: Context, timestamp: Long): String {
        val resources = context.resources
        val locale = resources.configuration.locale
        // "S-" asks Joda-Time for the short date style with no time part. Widening "yy" forces a
        // four-digit year, e.g. "M/d/yy" becomes "M/d/yyyy".
        val pattern = DateTimeFormat.patternForStyle("S-", locale)
                .replace("yy", "yyyy")

        return org.joda.time.format.DateTimeFormat.forPattern(pattern)
                .withLocale(locale).print(timestamp)
    }

    fun formatDetailDateBySlash(context: Context, timestamp: Long): String {
        val resources = context.resources
        val locale = resources.configuration.locale
        // The replacements widen year, day and month to fixed widths. Any run of d or M becomes
        // exactly "dd" or "MM", since Joda-Time treats four or more M's as the full
        // month name.
        val pattern = DateTimeFormat.patternForStyle("S-", locale)
                .replace("yy", "yyyy")
                .replace(Regex("d+"), "dd")
                .replace(Regex("M+"), "MM")

        // For a pattern such as "M/d/yy", the result is "MM/dd/yyyy", so every date has the same
        // width.
        return org.joda.time.format.DateTimeFormat.forPattern(pattern)
                .withLocale(locale).print(timestamp)
    }

    fun formatMonthDayNumeric(context: Context, timestamp: Long): String {
        // Shows only the numeric month and day, with the year suppressed.
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_NO_YEAR)
    }

    /**
     * Both timestamps are reduced to the start of their day before comparing. An exact match gives
     * "today", and a trip day exactly 24 hours earlier gives "yesterday". Any other day is
     * formatted with TRIP_DATE_FORMAT.
     */
    fun formatTripDate(context: Context, startTimestamp: Long): String {
        val tripDate = TimeUtils.getBeginningOfDay(startTimestamp)
        val tripDateLocal = TimeUtils.getBeginningOfDay(LocalTimeUtils.getCurrentLocalTime(context))
        return if (tripDate == tripDateLocal) {
            context.getString(R.string.today)
        } else if (tripDate == tripDateLocal - TimeUnit.DAYS.toMillis(1)) {
            context.getString(R.string.yesterday)
        } else {
            DateUtils.formatDateTime(context, tripDate, TRIP_DATE_FORMAT)
        }
    }

    fun formatMonthDay(context: Context, timestamp: Long, showYear: Boolean): String {
        var formatFlags = DateUtils.FORMAT_SHOW_DATE
        // Without FORMAT_NO_YEAR, DateUtils decides whether to show the year, usually only when it
        // differs from the current year.
        if (!showYear) {
            formatFlags = formatFlags or DateUtils.FORMAT_NO_YEAR
        }
        return DateUtils.formatDateTime(context, timestamp, formatFlags)
    }

    fun getFormattedDollarSignPrice(value: Float): String {
        // The US locale fixes a period as the separator and two decimals, e.g. 3.5 gives "$3.50".
        return "$" + String.format(Locale.US, "%.2f", value)
    }
}
