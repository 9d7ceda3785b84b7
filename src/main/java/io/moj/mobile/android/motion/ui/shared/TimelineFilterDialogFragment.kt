package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import io.moj.mobile.android.motion.R

/**
 * Base of the timeline filter dialogs; they are shown and dismissed under TAG. Both pick a date
 * range, between the vehicle's creation (argument ARG_CREATION) and now.
 */
abstract class TimelineFilterDialogFragment : ResultDialogFragment(), View.OnClickListener {

    /**
     * Epoch milliseconds of the chosen range; 0 until set.
     */
    protected var startTimestamp = 0L
    protected var endTimestamp = 0L
    /**
     * Set by bindDates, which has to run before showDates or a date result, or the access throws.
     */
    private lateinit var startDateTextView: TextView
    private lateinit var endDateTextView: TextView

    /** The date rows of the filter layout show the range and open a date picker when tapped. */
    protected fun bindDates(view: View) {
        startDateTextView = view.findViewById(R.id.txt_start_date)
        endDateTextView = view.findViewById(R.id.txt_end_date)
        startDateTextView.setOnClickListener(this)
        endDateTextView.setOnClickListener(this)
        showDates()
    }

    override fun onClick(v: View) {
        // A missing ARG_CREATION reads as 0, so the lower bound falls back to the epoch.
        val creation = requireArguments().getLong(ARG_CREATION)
        val now = System.currentTimeMillis()
        // Any view other than the start row is treated as the end row.
        val (requestCode, title, timestamp) = when (v.id) {
            // The row label with an empty date doubles as the picker title.
            R.id.txt_start_date -> Triple(REQUEST_CODE_START, getString(R.string.filter_timeline_date_from, ""), startTimestamp)
            else -> Triple(REQUEST_CODE_END, getString(R.string.filter_timeline_date_to, ""), endTimestamp)
        }
        // The upper bound is taken at tap time, so it is current each time a picker opens.
        val picker = DatePickerDialogFragment.newInstance(title, timestamp, creation..now)
        // The request code tells onActivityResult which of the two dates the result is for.
        picker.setTargetFragment(this, requestCode)
        picker.show(parentFragmentManager, DatePickerDialogFragment::class.java.simpleName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker leaves both dates as they were.
        if (resultCode != Activity.RESULT_OK) return
        val timestamp = DatePickerDialogFragment.getResultTimestamp(data)
        when (requestCode) {
            REQUEST_CODE_START -> startTimestamp = timestamp
            REQUEST_CODE_END -> endTimestamp = timestamp
        }
        showDates()
    }

    private fun showDates() {
        startDateTextView.text = getString(R.string.filter_timeline_date_from, format(startTimestamp))
        endDateTextView.text = getString(R.string.filter_timeline_date_to, format(endTimestamp))
    }

    /**
     * Date with year, no time, formatted for the device locale.
     */
    private fun format(timestamp: Long) =
        DateUtils.formatDateTime(requireContext(), timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

    companion object {
        val TAG: String = TimelineFilterDialogFragment::class.java.simpleName
        private const val ARG_CREATION = "ARG_CREATION"
        private const val REQUEST_CODE_START = 1
        private const val REQUEST_CODE_END = 2
    }
}
