package io.moj.mobile.android.motion.ui.shared

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import io.moj.mobile.android.motion.analytics.Screen
import org.joda.time.DateTime

/**
 * Picks a time of day on the day of the initial timestamp. A time within [start, end] (a bound of
 * 0 is unset) comes back as RESULT_OK with EXTRA_SELECTED_TIME; one outside comes back as
 * RESULT_OK without data, so the caller asks again.
 */
class TimePickerDialogFragment : ResultDialogFragment(), TimePickerDialog.OnTimeSetListener {

    companion object {
        val TAG: String = TimePickerDialogFragment::class.java.simpleName

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_INI_TIMESTAMP = "ARG_INI_TIMESTAMP"
        private const val ARG_AVAILABLE_RANGE_START = "ARG_AVAILABLE_RANGE_START"
        private const val ARG_AVAILABLE_RANGE_END = "ARG_AVAILABLE_RANGE_END"
        const val EXTRA_SELECTED_TIME = "EXTRA_SELECTED_TIME"

        fun newInstance(title: String?, iniTimestamp: Long, start: Long, end: Long) = TimePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putLong(ARG_INI_TIMESTAMP, iniTimestamp)
                putLong(ARG_AVAILABLE_RANGE_START, start)
                putLong(ARG_AVAILABLE_RANGE_END, end)
            }
        }

        /**
         * 0 when there is no result or no extra, which is also what an out-of-range pick gives.
         */
        fun getResultTimestamp(result: Intent?) = result?.getLongExtra(EXTRA_SELECTED_TIME, 0L) ?: 0L
    }

    private var iniTimestamp: Long = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // The now default applies only when the argument is absent; newInstance always puts one.
        iniTimestamp = arguments.getLong(ARG_INI_TIMESTAMP, DateTime.now().millis)
        val initial = DateTime(iniTimestamp)
        return TimePickerDialog(requireContext(), this, initial.hourOfDay, initial.minuteOfHour,
            DateFormat.is24HourFormat(requireContext())).apply {
            arguments.getString(ARG_TITLE)?.let { setTitle(it) }
        }
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val day = DateTime(iniTimestamp)
        // The date always comes from the initial timestamp, seconds are 0, in the default time
        // zone; after an initial 23:10, picking 01:30 gives 01:30 of that same day, not of the
        // next.
        val selected = DateTime(day.year, day.monthOfYear, day.dayOfMonth, hourOfDay, minute, 0).millis
        val start = requireArguments().getLong(ARG_AVAILABLE_RANGE_START)
        val end = requireArguments().getLong(ARG_AVAILABLE_RANGE_END)
        // Both bounds are inclusive and 0 disables a side; with start 0 only the end is checked.
        val inRange = (start == 0L || selected >= start) && (end == 0L || selected <= end)
        // Out of range is still RESULT_OK but with null data, so the caller reads 0 and can ask
        // again.
        onResult(RESULT_OK, if (inRange) Intent().putExtra(EXTRA_SELECTED_TIME, selected) else null)
    }

    override fun getScreen(): Screen? = null
}
