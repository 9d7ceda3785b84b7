package io.moj.mobile.android.motion.ui.shared

import android.app.Activity.RESULT_OK
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen
import org.joda.time.DateTime

/**
 * This [DialogFragment] class is responsible to encapsulate the [DatePickerDialog] class
 */
class DatePickerDialogFragment : ResultDialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object {
        val TAG = DatePickerDialogFragment::class.java.simpleName

        const val ARG_TITLE = "ARG_TITLE"

        const val ARG_INI_TIMESTAMP = "ARG_INI_TIMESTAMP"

        const val ARG_AVAILABLE_RANGE_START = "ARG_AVAILABLE_RANGE_START"

        const val ARG_AVAILABLE_RANGE_END = "ARG_AVAILABLE_RANGE_END"

        const val EXTRA_SELECTED_DATE = "EXTRA_SELECTED_DATE"

        /**
         * Helper method to create arguments [Bundle] for this [DatePickerDialogFragment]
         *
         * @param title Title of the dialog
         * @param iniTimestamp Initial date of the dialog
         * @param start The range start date
         * @param end The range end date
         * @return A [Bundle] of the arguments for this [DatePickerDialogFragment]
         */
        private fun newArguments(
            title: String?,
            iniTimestamp: Long,
            start: Long,
            end: Long
        ) = Bundle().apply {
            putString(ARG_TITLE, title)
            putLong(ARG_INI_TIMESTAMP, iniTimestamp)
            putLong(ARG_AVAILABLE_RANGE_START, start)
            putLong(ARG_AVAILABLE_RANGE_END, end)
        }

        /**
         * Initializes new instance of [DatePickerDialogFragment] with the given arguments
         *
         * @param title Title of the dialog
         * @param iniTimestamp Initial date of the dialog
         * @param before The date which the forward dates will be disabled in the calendar
         * @param after The date which the previous dates will be disabled in the calendar
         */
        @Deprecated("Use [newInstance] method with range argument instead")
        fun newInstance(
            title: String?,
            iniTimestamp: Long,
            before: Long,
            after: Long
        ) = DatePickerDialogFragment().apply {
            // Older callers pass the upper bound first, so after and before are swapped to store
            // start then end.
            arguments = newArguments(
                title,
                iniTimestamp,
                after,
                before
            )

        }

        /**
         * Initializes new instance of [DatePickerDialogFragment] with the given arguments
         *
         * @param title Title of the dialog
         * @param iniTimestamp Initial date of the dialog
         * @param range The range of the dates which the dates will be disabled in the calendar
         */
        fun newInstance(
            title: String?,
            iniTimestamp: Long,
            range: LongRange
        ) = DatePickerDialogFragment().apply {
            // Both ends of the range are inclusive, matching the start..end built in
            // onCreateDialog.
            arguments = newArguments(
                title,
                iniTimestamp,
                range.first,
                range.last
            )

        }

        /**
         * Gets selected date (result)
         *
         * @param result The intent data with the selected date information
         * @return The result date timestamp milliseconds
         */
        fun getResultTimestamp(result: Intent?) = result?.getLongExtra(EXTRA_SELECTED_DATE, 0L) ?: 0L
    }

    /**
     * Initial time of the dialog
     */
    private var iniTimestamp: Long = 0

    /**
     * Creates new [DatePickerDialog] instance with arguments on view creation
     *
     * @param savedInstanceState The [DatePickerDialog] state information
     * @return A new instance of [DatePickerDialog]
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = arguments!!
        val now = DateTime.now()
        // Stored in a field so onDateSet can reuse its time of day; without the argument the
        // current time is used.
        iniTimestamp = arguments.getLong(
            ARG_INI_TIMESTAMP, now.millis
        )
        val inputDate = DateTime(iniTimestamp)
        val year = inputDate.year
        val month = inputDate.monthOfYear
        val dayOfMonth = inputDate.dayOfMonth
        val title: String? = arguments.getString(ARG_TITLE)
        // A missing bound defaults to 0 for both start and end, giving the range 0..0.
        val start = arguments.getLong(ARG_AVAILABLE_RANGE_START, 0)
        val end = arguments.getLong(ARG_AVAILABLE_RANGE_END, 0)
        val themeValue = TypedValue()
        context!!.theme.resolveAttribute(
            R.attr.datePickerDialogTheme, themeValue, true
        )
        val theme = themeValue.resourceId
        return BoundedDatePickerDialog(
            context!!,
            theme,
            this,
            year,
            month - 1,
            dayOfMonth,
            start..end
        ).apply {
            val titleView: TextView
            // The custom header is set only when a title was given; otherwise the dialog keeps its
            // default title.
            if (title != null) {
                titleView =
                    LayoutInflater.from(this@DatePickerDialogFragment.context).inflate(R.layout.view_picker_header, null) as TextView
                titleView.text = title
                setCustomTitle(titleView)
            }
        }
    }

    /**
     * The date set method for this [DatePickerDialogFragment]
     *
     * @param view the [DatePickerDialog] view.
     * @param year The selected year.
     * @param monthOfYear The selected month.
     * @param dayOfMonth The selected day of the month.
     */
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val inputDateTime = DateTime(iniTimestamp)
        // The picker month is 0-based, so one is added back; hour, minute and second come from the
        // initial timestamp so only the date changes.
        val selectedDate = DateTime(
            year,
            monthOfYear + 1,
            dayOfMonth,
            inputDateTime.hourOfDay,
            inputDateTime.minuteOfHour,
            inputDateTime.secondOfMinute
        )

        val data = Intent().apply {
            putExtra(
                EXTRA_SELECTED_DATE,
                selectedDate.millis
            )
        }
        // The result is delivered before dismissing so the listener receives it while the dialog
        // still exists.
        onResult(RESULT_OK, data)
        dismiss()
    }

    /**
     * Get current screen for the [DatePickerDialog]
     */
    override fun getScreen(): Screen? {
        return null
    }
}
