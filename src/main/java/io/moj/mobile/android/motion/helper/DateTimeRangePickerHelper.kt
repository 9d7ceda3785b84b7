/*
 * Runs four non-cancelable dialogs in a fixed chain (start date, start time, end date, end time)
 * to pick a time range, kept as a start timestamp plus a duration in milliseconds.
 * requestDateTimeRange seeds the state and opens the first dialog. Each dialog reports to its
 * target fragment, and the host must pass that result to onActivityResult. That method stores the
 * value and opens the next dialog, or steps back one stage on cancel. Shared fields hold the
 * current start, duration and the bounds each picker receives, and onResume must rebind surviving
 * dialogs to the live fragment.
 */
package io.moj.mobile.android.motion.helper

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.ui.shared.TimePickerDialogFragment

import org.joda.time.DateTime

/**
 * The target fragment receives every dialog's result, and fragmentManager both shows dialogs and
 * finds them again by tag.
 */
open class DateTimeRangePickerHelper(protected var fragmentManager: FragmentManager, targetFragment: Fragment) {
    interface StartDialogTitleProvider {
        @get:StringRes
        val startDateTitleId: Int
        @get:StringRes
        val startTimeTitleId: Int
    }

    interface EndDialogTitleProvider {
        @get:StringRes
        val endDateTitleId: Int
        @get:StringRes
        val endTimeTitleId: Int
    }

    /**
     * Title resources equal to the fallbacks the launch methods use when the listener supplies no
     * provider.
     */
    val defaultStartDialogTitles: StartDialogTitleProvider = object : StartDialogTitleProvider {
        override val startDateTitleId: Int
            get() = R.string.parking_time_picker_start_date_title

        override val startTimeTitleId: Int
            get() = R.string.parking_time_picker_start_time_title
    }

    val defaultEndDialogTitles: EndDialogTitleProvider = object : EndDialogTitleProvider {
        override val endDateTitleId: Int
            get() = R.string.parking_time_picker_end_date_title

        override val endTimeTitleId: Int
            get() = R.string.parking_time_picker_end_time_title
    }

    /**
     * Receives the finished range or the start-date cancellation; when null the chain still
     * advances, but the outcome is dropped and default titles are used.
     */
    var listener: OnDateTimeRangeSelectedListener? = null

    /**
     * Replaced in onResume; each newly launched dialog targets whatever fragment is stored here at
     * launch time.
     */
    internal var targetFragment: Fragment = targetFragment
    /**
     * Set by the start date and start time results, and also used as the initial value of the end
     * date picker.
     */
    protected var startTimestampInMillis: Long = 0
    /**
     * Recomputed as end minus start after each end pick; e.g. a start of 10:00 and an end of 12:30
     * give 9,000,000.
     */
    protected var durationInMillis: Long = 0
    /**
     * Range passed to the pickers: start to start plus one year after requestDateTimeRange,
     * narrowed by launchEndDatePicker.
     */
    private var startBoundTimestamp: Long = 0
    private var endBoundTimestamp: Long = 0
    /**
     * Copy of the initial one-year range, restored when the end date dialog is cancelled so the
     * start time picker gets the wide range back.
     */
    private var windowStartTimestamp: Long = 0
    private var windowEndTimestamp: Long = 0

    interface OnDateTimeRangeSelectedListener {

        fun getStartTitleProvider(): StartDialogTitleProvider?

        fun getEndTitleProvider(): EndDialogTitleProvider?

        fun onDateTimeRangeSelected(startTimestampInMillis: Long, durationInMillis: Long)

        fun onStartDateCancelled()
    }

    /**
     * Null when the target fragment is not attached, and then no launch method shows anything.
     */
    private val context: Context?
        get() = targetFragment.context

    fun requestDateTimeRange(startTimestampInMillis: Long, durationInMillis: Long) {
        // Don't try to relaunch the dialogs again if they've already been launched.
        val dialog = fragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG)
        if (dialog != null && dialog.isResumed) return
        this.startTimestampInMillis = startTimestampInMillis
        this.durationInMillis = durationInMillis
        this.startBoundTimestamp = startTimestampInMillis

        val startDateTime = DateTime(startTimestampInMillis)
        // Joda-Time adds one calendar year, so a start at 10:00 gives an upper bound at 10:00 on
        // the same day a year later.
        this.endBoundTimestamp = startDateTime.plusYears(1).millis
        windowStartTimestamp = startBoundTimestamp
        windowEndTimestamp = endBoundTimestamp

        launchStartDatePicker(REQUEST_CODE_START_DATE, TAG_START_DATE_PICKER)
    }

    /**
     * Dialogs that survive recreation would otherwise report to the old fragment instance; tags
     * with no dialog are skipped.
     */
    open fun onResume(targetFragment: Fragment) {
        this.targetFragment = targetFragment

        val startDateFragment = fragmentManager.findFragmentByTag(TAG_START_DATE_PICKER)
        startDateFragment?.setTargetFragment(targetFragment, REQUEST_CODE_START_DATE)

        val endDateFragment = fragmentManager.findFragmentByTag(TAG_END_DATE_PICKER)
        endDateFragment?.setTargetFragment(targetFragment, REQUEST_CODE_END_DATE)

        val startTimeFragment = fragmentManager.findFragmentByTag(TAG_START_TIME_PICKER)
        startTimeFragment?.setTargetFragment(targetFragment, REQUEST_CODE_START_TIME)
        val endTimeFragment = fragmentManager.findFragmentByTag(TAG_END_TIME_PICKER)

        endTimeFragment?.setTargetFragment(targetFragment, REQUEST_CODE_END_TIME)
    }

    /**
     * Advances on RESULT_OK and steps back one stage on any other code, except at the start date,
     * where cancelling ends the chain through onStartDateCancelled.
     */
    open fun onActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_START_DATE -> if (responseCode == Activity.RESULT_OK) {
                startTimestampInMillis = DatePickerDialogFragment.getResultTimestamp(data)
                launchStartTimePicker(REQUEST_CODE_START_TIME, TAG_START_TIME_PICKER)
            } else {
                listener?.onStartDateCancelled()
            }

            REQUEST_CODE_START_TIME -> if (responseCode == Activity.RESULT_OK) {
                if (data != null) {
                    startTimestampInMillis = TimePickerDialogFragment.getResultTimestamp(data)
                    launchEndDatePicker(REQUEST_CODE_END_DATE, TAG_END_DATE_PICKER)
                } else {
                    // An OK result without data reopens the same time picker rather than
                    // advancing.
                    relaunchStartTimePicker()
                }
            } else {
                launchStartDatePicker(REQUEST_CODE_START_DATE, TAG_START_DATE_PICKER)
            }

            REQUEST_CODE_END_DATE -> if (responseCode == Activity.RESULT_OK) {
                val endTimestamp = DatePickerDialogFragment.getResultTimestamp(data)
                // Provisional duration; launchEndTimePicker opens at start plus this value.
                durationInMillis = endTimestamp - startTimestampInMillis
                launchEndTimePicker(REQUEST_CODE_END_TIME, TAG_END_TIME_PICKER)
            } else {
                // launchEndDatePicker narrowed the bounds, so the one-year window is restored
                // before returning to the start time picker.
                startBoundTimestamp = windowStartTimestamp
                endBoundTimestamp = windowEndTimestamp
                launchStartTimePicker(REQUEST_CODE_START_TIME, TAG_START_TIME_PICKER)
            }

            REQUEST_CODE_END_TIME -> if (responseCode == Activity.RESULT_OK) {
                data?.let {
                    val endTimestamp = TimePickerDialogFragment.getResultTimestamp(it)
                    durationInMillis = endTimestamp - startTimestampInMillis

                    // Call back to the listener that we've completed successfully.
                    listener?.onDateTimeRangeSelected(startTimestampInMillis, durationInMillis)
                } ?: relaunchEndTimePicker()
            } else {
                launchEndDatePicker(REQUEST_CODE_END_DATE, TAG_END_DATE_PICKER)
            }
        }
    }

    private fun relaunchEndTimePicker() {
        // The visible dialog is dismissed and popped first, because launchEndTimePicker shows
        // nothing while a resumed dialog with this tag exists.
        val endTimeFragment = fragmentManager.findFragmentByTag(TAG_END_TIME_PICKER) as TimePickerDialogFragment
        if (endTimeFragment.isResumed) {
            endTimeFragment.dismiss()
            fragmentManager.popBackStackImmediate(TAG_END_TIME_PICKER, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        launchEndTimePicker(REQUEST_CODE_END_TIME, TAG_END_TIME_PICKER)
    }

    /**
     * Same dismiss-then-launch sequence as relaunchEndTimePicker, for the start time dialog.
     */
    private fun relaunchStartTimePicker() {
        val timeFragment = fragmentManager.findFragmentByTag(TAG_START_TIME_PICKER) as TimePickerDialogFragment
        if (timeFragment.isResumed) {
            timeFragment.dismiss()
            fragmentManager.popBackStackImmediate(TAG_START_TIME_PICKER, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        launchStartTimePicker(REQUEST_CODE_START_TIME, TAG_START_TIME_PICKER)
    }

    /**
     * Launch a date picker dialog for picking the start date.
     */
    private fun launchStartDatePicker(requestCode: Int, tag: String) {
        // Stays null, so nothing is shown, when a resumed dialog with this tag already exists.
        var context: Context? = null
        val fragment = fragmentManager.findFragmentByTag(tag)

        // don't launch the dialog if it is already launched and currently resumed (meaning it is visible).
        if (fragment == null || !fragment.isResumed) {
            context = this.context
        }

        context?.let {
            // The listener's provider takes priority, and the string resource is the fallback.
            val startDateTitleId = listener?.getStartTitleProvider()?.startDateTitleId
                    ?: R.string.parking_time_picker_start_date_title
            val startDateFragment = DatePickerDialogFragment.newInstance(
                    it.getString(startDateTitleId),
                    startTimestampInMillis,
                    LongRange(startBoundTimestamp, endBoundTimestamp))
            startDateFragment.setTargetFragment(targetFragment, requestCode)
            // Non-cancelable, so the dialog is left only through its result, which drives
            // onActivityResult.
            startDateFragment.isCancelable = false
            startDateFragment.show(fragmentManager, tag)
        }
    }

    private fun launchStartTimePicker(requestCode: Int, tag: String) {
        var context: Context? = null
        val fragment = fragmentManager.findFragmentByTag(tag)
        // don't launch the dialog if it is already launched and currently resumed (meaning it is visible).
        if (fragment == null || !fragment.isResumed) {
            context = this.context
        }

        context?.let {
            val startTimeTitleId = listener?.getStartTitleProvider()?.startTimeTitleId
                    ?: R.string.parking_time_picker_start_time_title
            val startTimeTitle = it.getString(startTimeTitleId)
            // The start time is limited to the same bounds as the start date.
            val startTimeFragment = TimePickerDialogFragment.newInstance(
                    startTimeTitle,
                    startTimestampInMillis,
                    startBoundTimestamp, endBoundTimestamp)
            startTimeFragment.setTargetFragment(targetFragment, requestCode)
            startTimeFragment.isCancelable = false
            startTimeFragment.show(fragmentManager, tag)
        }
    }

    /**
     * Launch a date picker dialog for picking the end date, based off the already selected start date time.
     */
    protected fun launchEndDatePicker(requestCode: Int, tag: String) {
        var context: Context? = null

        val fragment = fragmentManager.findFragmentByTag(tag)

        // Narrows the bounds to start through start plus duration; e.g. a 10:00 start with a
        // two-hour duration allows ends from 10:00 to 12:00. The narrowed bounds remain for the
        // end time picker.
        startBoundTimestamp = startTimestampInMillis
        endBoundTimestamp = startBoundTimestamp + durationInMillis
        // don't launch the dialog if it is already launched and currently resumed (meaning it is visible).
        if (fragment == null || !fragment.isResumed) {
            context = this.context
        }

        context?.let {
            val endDateTitleId = listener?.getEndTitleProvider()?.endDateTitleId
                    ?: R.string.parking_time_picker_end_date_title
            val endDateFragment = DatePickerDialogFragment.newInstance(
                    it.getString(endDateTitleId),
                    startTimestampInMillis,
                    LongRange(startBoundTimestamp, endBoundTimestamp))
            endDateFragment.setTargetFragment(targetFragment, requestCode)
            endDateFragment.isCancelable = false
            endDateFragment.show(fragmentManager, tag)
        }
    }

    /**
     * Launch a time picker dialog for picking the end time, based off the already selected start date time.
     */
    protected fun launchEndTimePicker(requestCode: Int, tag: String) {
        var context: Context? = null

        val fragment = fragmentManager.findFragmentByTag(tag)
        // don't launch the dialog if it is already launched and currently resumed (meaning it is visible).
        if (fragment == null || !fragment.isResumed) {
            context = this.context
        }

        context?.let {
            // Added as is to the millisecond lower bound below.
            val minimumDuration = it.resources.getInteger(R.integer.parking_duration_min_threshold)
            val endTimeTitleId = listener?.getEndTitleProvider()?.endTimeTitleId
                    ?: R.string.parking_time_picker_end_time_title
            val endTimeTitle = it.getString(endTimeTitleId)
            // This local shadows the field, so the offset applies only to this dialog and the
            // stored bound is unchanged.
            val startBoundTimestamp = startBoundTimestamp + minimumDuration
            val endTimeFragment = TimePickerDialogFragment.newInstance(
                    endTimeTitle,
                    startTimestampInMillis + durationInMillis, startBoundTimestamp, endBoundTimestamp)
            endTimeFragment.setTargetFragment(targetFragment, requestCode)
            endTimeFragment.isCancelable = false
            endTimeFragment.show(fragmentManager, tag)
        }
    }

    /**
     * Request codes tell onActivityResult which stage reported, and tags let each dialog be found
     * again to avoid duplicates, rebind targets and relaunch.
     */
    companion object {
        private const val REQUEST_CODE_START_TIME = 98
        private const val REQUEST_CODE_START_DATE = 99
        private const val REQUEST_CODE_END_TIME = 96
        private const val REQUEST_CODE_END_DATE = 97

        private const val TAG_START_DATE_PICKER = "TAG_START_DATE_PICKER"
        private const val TAG_START_TIME_PICKER = "TAG_START_TIME_PICKER"
        const val TAG_END_DATE_PICKER = "TAG_END_DATE_PICKER"
        const val TAG_END_TIME_PICKER = "TAG_END_TIME_PICKER"
    }
}
