/*
 * Picks an end date and then an end time after a known start, turning them into a duration for the
 * inherited listener. requestDateTimeEnd stores the start and duration and opens the date picker.
 * onActivityResult chains the date result into the time picker, and the time result into
 * onDateTimeRangeSelected. onResume must be called with the current fragment so that picker
 * dialogs that survived send their results to it.
 */
package io.moj.mobile.android.motion.helper

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.ui.shared.TimePickerDialogFragment

/**
 * Helper for launching a DatePickerDialog and a TimePickerDialog
 *
 * Request code REQUEST_CODE_END_DATE is reserved for internal purposes
 *
 * To be used with a Fragment, from within the Fragment instance.
 */
@Suppress("DEPRECATION")
class DateTimePickerHelper(fragmentManager: FragmentManager, targetFragment: Fragment)
    : DateTimeRangePickerHelper(fragmentManager, targetFragment) {

    fun requestDateTimeEnd(startTimestampInMillis: Long, durationInMillis: Long) {
        val pickerFragment = fragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG)
        // Opens a picker only when no resumed fragment holds DatePickerDialogFragment.TAG, so
        // repeat calls while one is shown are ignored.
        if (pickerFragment == null || !pickerFragment.isResumed) {
            this.startTimestampInMillis = startTimestampInMillis
            this.durationInMillis = durationInMillis
            launchEndDatePicker(REQUEST_CODE_END_DATE, TAG_END_DATE_PICKER)
        }
    }

    override fun onResume(targetFragment: Fragment) {
        this.targetFragment = targetFragment
        var pickerFragment = fragmentManager.findFragmentByTag(TAG_END_DATE_PICKER)
        pickerFragment?.setTargetFragment(targetFragment, REQUEST_CODE_END_DATE)
        pickerFragment = fragmentManager.findFragmentByTag(TAG_END_TIME_PICKER)
        pickerFragment?.setTargetFragment(targetFragment, REQUEST_CODE_END_TIME)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_END_DATE -> {
                if (responseCode == Activity.RESULT_OK) {
                    // Get the picked end date
                    val endTimestampInMillis = DatePickerDialogFragment.getResultTimestamp(data)
                    // Duration is end minus start: a start of 1000 and a picked end of 4600 give
                    // 3600, and an end before the start yields a negative value.
                    this.durationInMillis = endTimestampInMillis - startTimestampInMillis
                    launchEndTimePicker(REQUEST_CODE_END_TIME, TAG_END_TIME_PICKER)
                } else {
                    // Cancelling the end date reports through onStartDateCancelled, and no range
                    // is delivered.
                    listener?.onStartDateCancelled()
                }
            }
            REQUEST_CODE_END_TIME -> {
                if (responseCode == Activity.RESULT_OK) {
                    // Get the picked end date and time
                    val endTimestampInMillis = TimePickerDialogFragment.getResultTimestamp(data)
                    this.durationInMillis = endTimestampInMillis - startTimestampInMillis
                    listener?.onDateTimeRangeSelected(startTimestampInMillis, durationInMillis)
                } else {
                    // Cancelling the time picker returns to the date picker rather than ending the
                    // flow.
                    launchEndDatePicker(REQUEST_CODE_END_DATE, TAG_END_DATE_PICKER)
                }
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_END_TIME = 94
        private const val REQUEST_CODE_END_DATE = 95
    }

}
