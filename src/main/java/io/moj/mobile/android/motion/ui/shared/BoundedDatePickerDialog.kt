/*
 * Adds a lower and upper bound to the platform date picker dialog: it turns the given range of
 * epoch milliseconds into whole calendar days. Each time the picked date changes, the dialog
 * enables its positive button only for days inside that span.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import kotlin.ranges.LongRange
import org.joda.time.DateTime
import org.joda.time.Interval

class BoundedDatePickerDialog(context: Context,
                              themeResId: Int,
                              listener: DatePickerDialog.OnDateSetListener?,
                              year: Int,
                              monthOfYear: Int,
                              dayOfMonth: Int,
                              availableRange: LongRange)
    : DatePickerDialog(context, themeResId, listener, year, monthOfYear, dayOfMonth) {

    /**
     * The first millisecond is widened to the start of its day and the last to 23:59:59.999 of its
     * day, both in the default time zone. A range from 10:30 on one day to 08:00 two days later
     * covers all three days.
     */
    private val availableDateRange = Interval(DateTime(availableRange.first).withTime(0, 0, 0, 0),
            DateTime(availableRange.last).withTime(23, 59, 59, 999))

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        super.onDateChanged(view, year, month, dayOfMonth)
        val positiveButton = getButton(BUTTON_POSITIVE)
        // DatePicker months start at 0 while Joda months start at 1, so a picker month of 0
        // becomes January here.
        val selectedDate = DateTime(year, month + 1, dayOfMonth, 0, 0, 0)
        // The midnight of the chosen day is tested against the interval, so any day from the first
        // through the last in the range passes.
        positiveButton.isEnabled = availableDateRange.contains(selectedDate)
    }
}
