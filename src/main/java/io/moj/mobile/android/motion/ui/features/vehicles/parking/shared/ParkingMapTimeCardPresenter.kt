/*
 * Renders a time card from a start time and a duration in millis. The start label pairs either a
 * "today" string or a short date with a clock time. The end label shows only a time when the start
 * is today, and a date plus time otherwise. The end instant is derived from the start plus the
 * duration, and the optional duration label is filled only when the layout includes it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.shared

import android.content.Context
import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.ParkingUtils
import io.moj.mobile.module.utility.android.common.TimeUtils

import org.joda.time.DateTime

class ParkingMapTimeCardPresenter(private val root: View) {
    private val startTimeTextView: TextView
    private val endTimeTextView: TextView
    private val durationTimeTextView: TextView?

    init {
        startTimeTextView = root.findViewById(R.id.txt_starting_time)
        endTimeTextView = root.findViewById(R.id.txt_ending_time)
        durationTimeTextView = root.findViewById(R.id.duration_time)
    }

    fun setTime(startTimeMillis: Long, durationMillis: Long) {
        val context: Context = root.context
        val startTime = DateTime(startTimeMillis)
        val now = DateTime(LocalTimeUtils.getCurrentLocalTime(context))
        // Both the day of year and the year must match. For example, the same day of year in the
        // previous year does not count as today.
        val isToday = startTime.dayOfYear == now.dayOfYear &&
            startTime.year == now.year

        startTimeTextView.text = context.getString(R.string.parking_time_format_date_time,
            if (isToday) context.getString(R.string.parking_time_card_today) else
                TimeUtils.formatTimestampShortDate(context, startTimeMillis),
            TimeUtils.formatTime(context, startTimeMillis))

        // The duration is truncated to whole seconds. For example, 90,500 ms becomes 90 s, so the
        // end is start plus 90,000 ms.
        val endTimeMilliSeconds =
            startTime.plusSeconds((durationMillis / 1000).toInt()).millis

        // The time-only form depends on whether the start is today, not the end.
        endTimeTextView.text = if (isToday)
                TimeUtils.formatTime(context, endTimeMilliSeconds)
            else context.getString(
                R.string.parking_time_format_date_time,
                TimeUtils.formatTimestampShortDate(context,
                    endTimeMilliSeconds),
                TimeUtils.formatTime(context, endTimeMilliSeconds))

        // Layouts without a duration view skip this label.
        durationTimeTextView?.let {
            it.text =
                ParkingUtils.getParkingDurationString(context, startTimeMillis, endTimeMilliSeconds)
        }
    }

}
