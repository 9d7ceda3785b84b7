/*
 * Decides when to ask the user to rate the app by moving through stored stages: launches, then
 * completed trips, then trip detail views, then finished. Each public method does work only while
 * APP_REVIEW_STEP holds its own stage. It then increments and saves its own counter, and once that
 * counter reaches its threshold it shows the dialog and moves to the next stage. In the dialog,
 * "no thanks" stops all prompts for good, "rate now" opens the store and finishes, and "later"
 * only dismisses, leaving the stage already advanced by the caller.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference

class AppRaterDialogHelper {

    companion object {

        private const val TAG_DIALOG_RATER = "TAG_DIALOG_RATER"

        /**
         * Stage values stored in APP_REVIEW_STEP: 0 to 1 to 2, then -1 once no further prompt is
         * due.
         */
        private const val RATER_STATUS_APP_LAUNCHED = 0
        private const val RATER_STATUS_TRIP_COMPLETED = 1
        private const val RATER_STATUS_TRIP_DETAIL_VIEW = 2

        private const val RATER_STATUS_FINISHED = -1

        /**
         * 14 days is 14*24*60*60*1000 = 1,209,600,000 ms, which fits in Int before it is added to
         * the Long timestamp.
         */
        private const val DAYS_UNTIL_PROMPT = 14
        private const val LAUNCHES_UNTIL_PROMPT = 3
        private const val TRIP_COMPLETED_UNTIL_PROMPT = 25
        private const val TRIP_DETAIL_UNTIL_PROMPT = 5


    }

    fun appLaunched(context: Context, supportFragmentManager: FragmentManager? = null) {

        // The dont-show-again flag overrides every stage and is checked before any counter
        // changes.
        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) {
            return
        }

        // The default of 0 means a first run starts at the launch stage.
        val raterStatus = Preference.APP_REVIEW_STEP.getIntValue(context, 0)
        if(raterStatus != RATER_STATUS_APP_LAUNCHED){
            return
        }

        // The count is saved before the threshold check, so every launch at this stage counts,
        // including the one that prompts.
        var launchCount = Preference.APP_REVIEW_LAUNCH_COUNT.getLongValue(context) + 1

        Preference.APP_REVIEW_LAUNCH_COUNT.setValue(context, launchCount)

        var firstLaunch = Preference.APP_REVIEW_FIRST_LAUNCH.getLongValue(context)
        // The first-launch time is recorded at the first counted launch and is never moved after
        // that.
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis()
            Preference.APP_REVIEW_FIRST_LAUNCH.setValue(context, firstLaunch)
        }

        // Both conditions must hold: a third launch on day 3 does not prompt, and counting goes on
        // until a launch falls after day 14.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, supportFragmentManager)
                // The stage advances even when the manager is null and no dialog is shown.
                Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_TRIP_COMPLETED)

            }
        }
    }

    fun newCompletedTrip(context: Context, supportFragmentManager: FragmentManager) {

        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) {
            return
        }

        val raterStatus = Preference.APP_REVIEW_STEP.getIntValue(context, 0)
        if(raterStatus != RATER_STATUS_TRIP_COMPLETED){
            return
        }


        // Counts trips only during stage 1, so trips completed during the launch stage are not
        // counted.
        var launchCount = Preference.APP_REVIEW_NEW_TRIP_COUNT.getLongValue(context) + 1

        Preference.APP_REVIEW_NEW_TRIP_COUNT.setValue(context, launchCount)


        // Prompts on the 25th trip counted in this stage.
        if (launchCount >= TRIP_COMPLETED_UNTIL_PROMPT) {
            showRateDialog(context, supportFragmentManager)
            Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_TRIP_DETAIL_VIEW)
        }
    }

    fun tripDetailView(context: Context, supportFragmentManager: FragmentManager? = null) {

        if (Preference.APP_REVIEW_DONT_SHOW_AGAIN.getBooleanValue(context, false)) {
            return
        }

        val raterStatus = Preference.APP_REVIEW_STEP.getIntValue(context, 0)
        if(raterStatus != RATER_STATUS_TRIP_DETAIL_VIEW){
            return
        }


        var launchCount = Preference.APP_REVIEW_DETAIL_TRIP_COUNT.getLongValue(context) + 1

        Preference.APP_REVIEW_DETAIL_TRIP_COUNT.setValue(context, launchCount)


        // The fifth detail view counted in this stage prompts, and this is the last stage.
        if (launchCount >= TRIP_DETAIL_UNTIL_PROMPT) {
            showRateDialog(context, supportFragmentManager)
            Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
        }
    }

    private fun showRateDialog(context: Context, supportFragmentManager: FragmentManager? = null) {

        val appName = context.resources.getString(R.string.app_name)
        val packageName = context.packageName
        // The title resource is formatted with the app name as its placeholder.
        val builder = AlertDialogFragment.Builder(context)
            .title(R.string.app_review_title, appName)
            .message(R.string.app_review_text)
            .positiveButton(R.string.app_review_rate_now)
            .negativeButton(R.string.app_review_no_thanks)
            .neutralButton(R.string.later)
        val dialogFragment = builder.build()
        // AlertDialogFragment.onClick has already called onResult before this listener runs.
        dialogFragment.setOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {

                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        try {
                            // If no activity can handle the store link, the exception is caught
                            // and the stage is still set to finished below.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                        } catch (e: ActivityNotFoundException) {
                            // No app can open the store link; the stage still finishes below.
                        }
                        dialogFragment.dismiss()
                        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
                    }
                    // "Later" keeps the stage the caller already set, so the next prompt waits for
                    // the next stage's counter.
                    DialogInterface.BUTTON_NEUTRAL -> dialogFragment.dismiss()
                    DialogInterface.BUTTON_NEGATIVE -> {
                        // Setting both values blocks all later prompts, since every entry method
                        // checks this flag first.
                        Preference.APP_REVIEW_DONT_SHOW_AGAIN.setValue(context, true)
                        Preference.APP_REVIEW_STEP.setValue(context, RATER_STATUS_FINISHED)
                        dialogFragment.dismiss()
                    }
                }
            }
        })


        // With no manager the dialog is built but never shown.
        if(supportFragmentManager != null) {
            dialogFragment.show(supportFragmentManager, TAG_DIALOG_RATER)
        }
    }
}
