/*
 * Turns epoch millis into locale-aware date, time and relative strings through Android's
 * DateUtils. It also parses server timestamp strings to millis and renders durations in seconds or
 * minutes as localized resource strings. Day boundaries and same-day checks use Joda-Time in the
 * device's default zone. Every formatter that takes a nullable Context returns null when it is
 * absent. Parsing keeps one SimpleDateFormat per thread in ThreadLocal fields, because those
 * formatters hold mutable state, and parse failures become 0 instead of exceptions.
 */
package io.moj.mobile.module.utility.android.common

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import io.moj.mobile.module.utility.android.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object TimeUtils {

    private const val PATTERN_TIME_24HR = "HH:mm"
    private const val PATTERN_TIME = "h:mm aa"


    /**
     * Keeps the calendar date of timestamp in the default zone and zeroes every time field, so
     * 14:35:10.250 becomes 00:00:00.000 of that same day.
     */
    fun getBeginningOfDay(timestamp: Long): Long = DateTime(timestamp)
            .withHourOfDay(0)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)
            .millis


    fun getRelativeTimeSpanString(context: Context?, eventTime: Long): String? {
        val now = DateTime.now().millis
        // A gap under one minute gives the just-now string, and so does a future eventTime, where
        // the gap is negative. Otherwise DateUtils describes the span at no finer than whole
        // minutes.
        return when {
            context == null -> null
            (now - eventTime) < MILLIS_PER_MIN -> context.getString(R.string.just_now)
            else -> DateUtils.getRelativeTimeSpanString(eventTime, now, MILLIS_PER_MIN).toString()
        }
    }

    fun formatTimestampShortDate(context: Context?, timestamp: Long): String? {
        context ?: return null
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
    }


    // 12 vs 24hr
    fun formatTime(context: Context?, timestamp: Long): String? {
        context ?: return null
        // Follows the device's 12/24-hour setting rather than the locale default.
        val flags = DateUtils.FORMAT_SHOW_TIME or if (DateFormat.is24HourFormat(context)) DateUtils.FORMAT_24HOUR else DateUtils.FORMAT_12HOUR
        return DateUtils.formatDateTime(context, timestamp, flags)
    }

    // 12 vs 24hr
    fun formatTime(context: Context?, timestamp: String?): String? {
        return if (context != null && timestamp != null) {
            // Parses the server string with the SDK helper, then formats exactly like the Long
            // overload.
            val millis = io.moj.java.sdk.utils.TimeUtils.convertTimestampToMillis(timestamp)
            val flags = DateUtils.FORMAT_SHOW_TIME or if (DateFormat.is24HourFormat(context)) DateUtils.FORMAT_24HOUR else DateUtils.FORMAT_12HOUR
            DateUtils.formatDateTime(context, millis!!, flags)
        } else null
    }

    fun getStartOfToday(): DateTime = DateTime.now(DateTimeZone.getDefault()).withTime(0, 0, 0, 0)

    /**
     * Seconds are 59 but millis stay 0, so the final 999 ms of the day fall after this value.
     */
    fun getEndOfToday(): DateTime = DateTime.now(DateTimeZone.getDefault()).withTime(23, 59, 59, 0)


    fun isToday(date: Long): Boolean = isToday(DateTime(date))

    fun isToday(date: DateTime): Boolean {
        return isSameDay(date, DateTime.now())
    }

    private fun isSameDay(dateOne: DateTime, dateTwo: DateTime): Boolean {
        // Each DateTime is read in its own zone. Matching year and day-of-year means the same
        // calendar day.
        return dateOne.year == dateTwo.year && dateOne.dayOfYear == dateTwo.dayOfYear
    }

    fun formatServerTimestampMedium(context: Context?, timestamp: Long): String? {
        context ?: return null
        val flags = DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
        return DateUtils.formatDateTime(context, timestamp, flags)
    }


    fun getTimeLocaleFormatterTimestamp(context: Context): DateTimeFormatter {
        val locale = context.resources.configuration.locale
        val formatter = DateTimeFormat.forPattern(if (DateFormat.is24HourFormat(context)) PATTERN_TIME_24HR else PATTERN_TIME)
        return formatter.withLocale(locale)
    }

    fun convertDurationToDaysHoursMinutes(context: Context, duration: Double): String {
        // Duration is in seconds. For example, 97200 s gives days = 1.125, which takes the day
        // branch: floor gives 1.0, and rint(27 - 24) gives 3.0 hours. Double.toString passes "1.0"
        // and "3.0" to the string.
        val days = duration / 86400 // number of seconds in a day

        // The test is strict, so exactly 86400 s falls through and shows as 24.0 hours and 0.0
        // minutes.
        return if (days > 1) {
            val numDays = Math.floor(days)
            val numHours = Math.rint((duration / 3600) - (24 * numDays))
            context.getString(R.string.dynamic_time_d_h, numDays.toString(), numHours.toString())
        } else {
            val hours = (duration / 3600)
            if (hours > 1) {
                val numHours = Math.floor(hours)
                // For example, 5400 s gives 1.5 hours, shown as "1.0" hours and rint(1800 / 60) =
                // "30.0" minutes.
                val numMinutes = Math.rint((duration % 3600) / 60) // number of seconds in an hour
                context.getString(R.string.dynamic_time_h_min, numHours.toString(), numMinutes.toString())
            } else {
                val numMinutes = Math.rint((duration % 3600) / 60) // number of seconds in an hour
                context.getString(R.string.dynamic_time_minutes, numMinutes.toString())
            }
        }
    }

    fun convertOffsetTimestampToMillis(timestamp: String?): Long {
        return if (timestamp == null || timestamp.isEmpty()) {
            // Null, empty and unparseable input all return 0, the same value as the epoch itself.
            0
        } else try {
            val date = DATE_WITH_OFFSET_FORMAT.get()?.parse(timestamp)
            date?.time ?: 0
        } catch (ime: ParseException) {
            0
        }

    }

    fun convertOffsetSssxTimestampToMillis(timestamp: String?): Long {
        return if (timestamp == null || timestamp.isEmpty()) {
            0
        } else try {
            // This pattern has no zone field, so the text is read as GMT. DateFormat.parse(String)
            // stops after the millis, so any trailing characters are ignored.
            val date = DATE_WITH_OFFSET_SSSX_FORMAT.get()?.parse(timestamp)
            date?.time ?: 0
        } catch (ime: ParseException) {
            0
        }

    }

    // Expects the timestamp to end in a "+hh:mm" or "-hh:mm" offset; anything else yields 0.
    private fun getRelativeTimezoneOffsetInMinutes(remoteServerTimestamp: String?, local: Boolean = true): Int {
        try {
            // Takes the last six characters. For example, "+05:30" gives 5 * 60 + 30 = 330, and
            // "-05:30" gives -330.
            val tzIndex = remoteServerTimestamp!!.length - 6
            val zone = remoteServerTimestamp.substring(tzIndex)

            if (zone[0] == '-' || zone[0] == '+') {
                val tzHoffset = Integer.parseInt(zone.substring(1, 3))
                val tzMoffset = Integer.parseInt(zone.substring(4, 6))
                val offsetMinutes = (if (zone[0] == '-') -1 else 1) * (tzHoffset * 60 + tzMoffset)

                return if (local) {
                    // The "Z" pattern yields the device offset as four digits, for example
                    // "-0400", which is -240. With local set, the result is the server offset
                    // minus the device offset, so 330 - (-240) = 570.
                    val localZone = SimpleDateFormat("Z", Locale.getDefault()).format(Date())
                    // Calculate the relative timezone difference
                    val ltzHoffset = Integer.parseInt(localZone.substring(1, 3))
                    val ltzMoffset = Integer.parseInt(localZone.substring(3, 5))
                    offsetMinutes -  (if (localZone[0] == '-') -1 else 1) * (ltzHoffset * 60 + ltzMoffset)
                } else {
                    offsetMinutes
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            return 0
        } catch (e: NumberFormatException) {
            return 0
        }
        return 0
    }

    fun formatMinutes(context: Context, minutes: Int): String {
        val minLeft = minutes % 60
        // 120 gives "2" plus the plural for hours, and 135 gives 2 h 15. Zero, 45 and negative
        // input fall to the minutes string, since -30 % 60 is -30.
        return if (minLeft == 0 && minutes > 0) {
            val hours = minutes / 60
            String.format("%d %s", hours, context.resources.getQuantityString(R.plurals.hrs, hours))
        } else if (minutes > 60) {
            val hours = minutes / 60
            context.getString(R.string.dynamic_time_h_m, hours.toString(), minLeft.toString())
        } else {
            context.getString(R.string.dynamic_time_minutes, minutes.toString())
        }
    }

    private val DATE_WITH_OFFSET_FORMAT = object : ThreadLocal<java.text.DateFormat>() {
        override fun initialValue(): java.text.DateFormat {
            // Parses text such as 2020-01-01T10:00:00+0000. The GMT zone only applies when the
            // text carries no offset of its own.
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        }
    }

    private val DATE_WITH_OFFSET_SSSX_FORMAT = object : ThreadLocal<java.text.DateFormat>() {
        override fun initialValue(): java.text.DateFormat {
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
        }
    }

    private const val MILLIS_PER_MIN = DateUtils.MINUTE_IN_MILLIS
}
