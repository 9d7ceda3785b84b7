package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.ui.shared.TimelineFilterDialogFragment

/**
 * The classic timeline's filter: a date range (from the vehicle's creation to now) and the kinds
 * of items to show. "Apply" answers the target fragment with RESULT_OK and the RESULT_* extras.
 */
class CarTimelineFilterDialogFragment : TimelineFilterDialogFragment(), View.OnClickListener {

    private var startTimestamp = 0L
    private var endTimestamp = 0L
    private lateinit var startDateTextView: TextView
    private lateinit var endDateTextView: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        startTimestamp = savedInstanceState?.getLong(RESULT_START_DATE) ?: args.getLong(ARG_START)
        endTimestamp = savedInstanceState?.getLong(RESULT_END_DATE) ?: args.getLong(ARG_END)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_timeline_filter_dialog, null)
        startDateTextView = view.findViewById(R.id.txt_start_date)
        endDateTextView = view.findViewById(R.id.txt_end_date)
        startDateTextView.setOnClickListener(this)
        endDateTextView.setOnClickListener(this)
        showDates()
        val checks = CHECK_IDS.map { view.findViewById<CheckBox>(it) }
        checks.forEachIndexed { i, check -> check.isChecked = args.getBoolean(RESULTS[i]) }
        isCancelable = args.getBoolean(ARG_CANCELABLE)
        if (args.getBoolean(ARG_SHOW_SNACKBAR)) {
            Snackbar.make(view, R.string.vehicle_timeline_filter_options, Snackbar.LENGTH_SHORT).show()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(view)
            .setPositiveButton(R.string.vehicle_timeline_filter_apply) { _, _ ->
                val data = Intent()
                    .putExtra(RESULT_START_DATE, startTimestamp)
                    .putExtra(RESULT_END_DATE, endTimestamp)
                checks.forEachIndexed { i, check -> data.putExtra(RESULTS[i], check.isChecked) }
                onResult(Activity.RESULT_OK, data)
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(RESULT_START_DATE, startTimestamp)
        outState.putLong(RESULT_END_DATE, endTimestamp)
    }

    override fun onClick(v: View) {
        val creation = requireArguments().getLong(ARG_CREATION)
        val now = System.currentTimeMillis()
        val (requestCode, title, timestamp) = when (v.id) {
            R.id.txt_start_date -> Triple(REQUEST_CODE_START, getString(R.string.filter_timeline_date_from, ""), startTimestamp)
            else -> Triple(REQUEST_CODE_END, getString(R.string.filter_timeline_date_to, ""), endTimestamp)
        }
        val picker = DatePickerDialogFragment.newInstance(title, timestamp, creation..now)
        picker.setTargetFragment(this, requestCode)
        picker.show(parentFragmentManager, DatePickerDialogFragment::class.java.simpleName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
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

    private fun format(timestamp: Long) =
        DateUtils.formatDateTime(requireContext(), timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

    companion object {
        const val RESULT_START_DATE = "RESULT_START_DATE"
        const val RESULT_END_DATE = "RESULT_END_DATE"
        const val RESULT_PERSONAL = "RESULT_PERSONAL"
        const val RESULT_BUSINESS = "RESULT_BUSINESS"
        const val RESULT_GEOFENCE = "RESULT_GEOFENCE"
        const val RESULT_MECHANICAL = "RESULT_MECHANICAL"
        const val RESULT_SECURITY = "RESULT_SECURITY"

        private val RESULTS = listOf(RESULT_PERSONAL, RESULT_BUSINESS, RESULT_GEOFENCE, RESULT_MECHANICAL, RESULT_SECURITY)
        private val CHECK_IDS = listOf(R.id.check_personal, R.id.check_business, R.id.check_geofence, R.id.check_mechanical, R.id.check_security)
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CREATION = "ARG_CREATION"
        private const val ARG_START = "ARG_START"
        private const val ARG_END = "ARG_END"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"
        private const val ARG_FULL_SCREEN = "ARG_FULL_SCREEN"
        private const val ARG_SHOW_SNACKBAR = "ARG_SHOW_SNACKBAR"
        private const val REQUEST_CODE_START = 1
        private const val REQUEST_CODE_END = 2

        fun newInstance(
            title: String, vehicleCreationTimestamp: Long, startTimestamp: Long, endTimestamp: Long,
            personal: Boolean, business: Boolean, geofence: Boolean, mechanical: Boolean, security: Boolean,
            cancelable: Boolean, fullScreen: Boolean, showSnackbar: Boolean
        ) = CarTimelineFilterDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putLong(ARG_CREATION, vehicleCreationTimestamp)
                putLong(ARG_START, startTimestamp)
                putLong(ARG_END, endTimestamp)
                putBoolean(RESULT_PERSONAL, personal)
                putBoolean(RESULT_BUSINESS, business)
                putBoolean(RESULT_GEOFENCE, geofence)
                putBoolean(RESULT_MECHANICAL, mechanical)
                putBoolean(RESULT_SECURITY, security)
                putBoolean(ARG_CANCELABLE, cancelable)
                putBoolean(ARG_FULL_SCREEN, fullScreen)
                putBoolean(ARG_SHOW_SNACKBAR, showSnackbar)
            }
            if (fullScreen) setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_Fullscreen)
        }
    }
}
