package io.moj.mobile.android.motion.ui.widget

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TimePicker

import org.joda.time.DateTime

/**
 * Time picker dialog that enables its OK button only for times on the day of [today]
 * that lie within the bounds given by [after] and [before].
 */
class BoundedTimePickerDialog(context: Context, themeResId: Int, listener: TimePickerDialog.OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourView: Boolean,
                              private val before: Long, private val after: Long, private val today: Long) : TimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView) {

    /**
     * -1 means no time has been seen yet, so the first change always runs the checks.
     */
    private var hourOfDay = -1
    private var minute = -1
    private var onHourSelectionListener: OnHourSelectionListener? = null

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        // Repeated callbacks with the same time are skipped.
        if (this.hourOfDay == hourOfDay && this.minute == minute) {
            return
        }
        this.hourOfDay = hourOfDay
        this.minute = minute

        val okButton = getButton(DialogInterface.BUTTON_POSITIVE)

        val dateTimeToday = DateTime(today)
        // Selected time is placed on the calendar day of today, with seconds 0.
        val dateTime = DateTime(dateTimeToday.year, dateTimeToday.monthOfYear, dateTimeToday.dayOfMonth, hourOfDay, minute, 0)
        // A bound of 0 means that bound is not set.
        if (after != 0L) {
            val pastDateTime = DateTime(after)
            if (dateTime.millis < pastDateTime.millis) {
                okButton.isEnabled = true
            } else {
                // Requires a listener to have been set when after is non-zero, or this throws.
                onHourSelectionListener!!.onPastTimeSelected()
                okButton.isEnabled = false
            }
        }
        if (before != 0L) {
            val futureDateTime = DateTime(before)
            // Runs after the after check, so when both bounds are set both results decide
            // the button.
            okButton.isEnabled = (after == 0L || okButton.isEnabled) && dateTime.millis > futureDateTime.millis
        }
    }

    fun setOnHourSelectionListener(onHourSelectionListener: OnHourSelectionListener) {
        this.onHourSelectionListener = onHourSelectionListener
    }

    interface OnHourSelectionListener {
        fun onPastTimeSelected()
    }
}
