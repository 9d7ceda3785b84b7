/*
 * Customises DatePickerDialog so that only a month and year from today onwards can be picked. The
 * init block sets a minimum date of the start of today, turns off the calendar view, and hides the
 * day spinner by looking it up through its framework resource name.
 */
package io.moj.mobile.android.motion.ui.widget

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.common.TimeUtils

class ExpirationDatePickerDialog(
    context: Context,
    themeResId: Int,
    listener: DatePickerDialog.OnDateSetListener,
    year: Int,
    monthOfYear: Int,
    dayOfMonth: Int
) : DatePickerDialog(context, themeResId, listener, year, monthOfYear, dayOfMonth) {

    init {
        with(datePicker) {
            minDate = TimeUtils.getStartOfToday().millis
            calendarViewShown = false
            // Re-initialises the picker with the same date and makes this dialog the change
            // listener; onDateChanged below is a no-op, so changes in the picker trigger no
            // dialog-side handling.
            init(year, monthOfYear, dayOfMonth, this@ExpirationDatePickerDialog)
        }
        hideDay()
    }

    /**
     * Passes the view found by R.id.datePickerNoYear to the base dialog instead of the view it was
     * given.
     */
    override fun setView(view: View?, viewSpacingLeft: Int, viewSpacingTop: Int, viewSpacingRight: Int, viewSpacingBottom: Int) {
        val noYearPicker = findViewById<View>(R.id.datePickerNoYear)
        super.setView(noYearPicker, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom)

    }

    // Hides the day spinner so only month and year can be picked
    private fun hideDay() {
        // getIdentifier returns 0 when no view has that name, and in that case nothing is hidden.
        val resId = context.resources.getIdentifier(DIALOG_DAY_VIEW_ID_TO_HIDE, null, null)
        if (resId != 0) {
            datePicker.findViewById<View>(resId)?.visibility = View.GONE
        }
    }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {}

    companion object {
        private const val DIALOG_DAY_VIEW_ID_TO_HIDE = "android:id/day"
    }
}
