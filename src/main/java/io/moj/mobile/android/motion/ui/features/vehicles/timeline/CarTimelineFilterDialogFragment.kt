package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.TimelineFilterDialogFragment

/**
 * The classic timeline's filter: a date range (from the vehicle's creation to now) and the kinds
 * of items to show. "Apply" answers the target fragment with RESULT_OK and the RESULT_* extras.
 */
class CarTimelineFilterDialogFragment : TimelineFilterDialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Saved state wins over the arguments, so dates picked before a rotation survive;
        // onSaveInstanceState always writes both keys.
        startTimestamp = savedInstanceState?.getLong(RESULT_START_DATE) ?: args.getLong(ARG_START)
        endTimestamp = savedInstanceState?.getLong(RESULT_END_DATE) ?: args.getLong(ARG_END)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_timeline_filter_dialog, null)
        bindDates(view)
        // CHECK_IDS and RESULTS are paired by index, so both lists must keep the same length and
        // order.
        val checks = CHECK_IDS.map { view.findViewById<CheckBox>(it) }
        // Initial check states are read from the arguments under the same RESULT_* keys the result
        // extras use.
        checks.forEachIndexed { i, check -> check.isChecked = args.getBoolean(RESULTS[i]) }
        // When false, back and outside taps do not close the dialog; only a button does.
        isCancelable = args.getBoolean(ARG_CANCELABLE)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(view)
            .setPositiveButton(R.string.vehicle_timeline_filter_apply) { _, _ ->
                val data = Intent()
                    .putExtra(RESULT_START_DATE, startTimestamp)
                    .putExtra(RESULT_END_DATE, endTimestamp)
                // Each extra is named by the RESULTS entry at the same index as its checkbox.
                checks.forEachIndexed { i, check -> data.putExtra(RESULTS[i], check.isChecked) }
                // A result goes out only on Apply; closing the dialog any other way sends nothing
                // from here.
                onResult(Activity.RESULT_OK, data)
            }
            .create()
        // reopened after an export: the snackbar needs the view in the shown dialog's window
        if (args.getBoolean(ARG_SHOW_SNACKBAR)) {
            dialog.setOnShowListener { Snackbar.make(view, R.string.dialog_export_success, Snackbar.LENGTH_SHORT).show() }
        }
        return dialog
    }

    /**
     * Written under the RESULT_* keys because onCreateDialog reads them back from there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(RESULT_START_DATE, startTimestamp)
        outState.putLong(RESULT_END_DATE, endTimestamp)
    }

    companion object {
        const val RESULT_START_DATE = "RESULT_START_DATE"
        const val RESULT_END_DATE = "RESULT_END_DATE"
        const val RESULT_PERSONAL = "RESULT_PERSONAL"
        const val RESULT_BUSINESS = "RESULT_BUSINESS"
        const val RESULT_GEOFENCE = "RESULT_GEOFENCE"
        const val RESULT_MECHANICAL = "RESULT_MECHANICAL"
        const val RESULT_SECURITY = "RESULT_SECURITY"

        /**
         * These keys serve both as argument keys in newInstance and as result extra keys.
         */
        private val RESULTS = listOf(RESULT_PERSONAL, RESULT_BUSINESS, RESULT_GEOFENCE, RESULT_MECHANICAL, RESULT_SECURITY)
        private val CHECK_IDS = listOf(R.id.check_personal, R.id.check_business, R.id.check_geofence, R.id.check_mechanical, R.id.check_security)
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_CREATION = "ARG_CREATION"
        private const val ARG_START = "ARG_START"
        private const val ARG_END = "ARG_END"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"
        private const val ARG_FULL_SCREEN = "ARG_FULL_SCREEN"
        private const val ARG_SHOW_SNACKBAR = "ARG_SHOW_SNACKBAR"

        /**
         * Every type flag is stored under its RESULT_* key, so onCreateDialog can pre-check the
         * boxes directly from the arguments.
         */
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
            // setStyle must run before the dialog is created, so it is applied here rather than in
            // onCreateDialog.
            if (fullScreen) setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_Fullscreen)
        }
    }
}
