/*
 * Hosts the crash call countdown. newIntent packs an incident id and a server time into the
 * intent, and onCreate unpacks them. It adds a CrashCallCountdownFragment only on a fresh start.
 * Pressing back sends the user to the home screen when this is the app's only activity.
 */
package io.moj.mobile.android.motion.ui.ecall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.ecall.countdown.CrashCallCountdownFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity

/**
 * Hosts the crash call countdown for an incident
 */
class CrashCallActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.crash_call_activity)

        // Falls back to the device clock if the caller left SERVER_TIME out.
        val serverTime = intent.getLongExtra(SERVER_TIME, System.currentTimeMillis())
        val incidentId = intent.getStringExtra(INCIDENT_ID)

        // After recreation the fragment manager restores the existing countdown fragment, so
        // opening one here would swap it for a new instance.
        if (savedInstanceState == null)
            openCrashCallFragment(serverTime, incidentId.orEmpty())
    }

    private fun openCrashCallFragment(serverTime: Long, incidentId: String) {
        val fragment = CrashCallCountdownFragment.newInstance(serverTime, incidentId)

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    override fun onBackPressed() {
        // navigate back to home screen if we weren't previously
        val app = (application as App)
        // An activityCount of 1 or less means this screen is the only one. The home screen for the
        // saved selected asset is started before the default back handling runs.
        if (app.activityCount <= 1)
            startActivity(HomeActivity.newNormalStateIntent(this, Preference.SELECTED_ASSET.getValue(this)))

        super.onBackPressed()
    }

    companion object {

        const val SERVER_TIME = "SERVER_TIME"
        private const val INCIDENT_ID = "INCIDENT_ID"

        /**
         * The default serverTime is captured when newIntent is called, not when the activity
         * starts.
         */
        fun newIntent(context: Context, incidentId: String, serverTime: Long = System.currentTimeMillis()) =
            Intent(context, CrashCallActivity::class.java).apply {
                putExtra(SERVER_TIME, serverTime)
                putExtra(INCIDENT_ID, incidentId)
            }

    }

}
