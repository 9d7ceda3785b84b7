package io.moj.mobile.android.motion.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * This activity shows different debugging data. The different debugging screens reside inside this
 * activity. The screen to display is determined through intent extras.
 */
class DebugInfoActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(io.intercom.android.R.id.toolbar)

        // The screen extra doubles as the toolbar title, so its value is both shown to the user
        // and matched against the constants below.
        val screen = intent.getStringExtra(SCREEN)
        toolbar.setupActionBar(this, true, screen)

        // Fragments are only added on first creation, since the fragment manager restores them
        // after recreation.
        if (savedInstanceState == null) {
            if (screen != null) {
                // A screen value other than NETWORK or ANALYTICS adds no fragment and leaves the
                // content empty under the title.
                when (screen) {
                    ANALYTICS -> addFragment(R.id.container_content, DebugAnalyticsFragment.newInstance(), false, true)
                    NETWORK -> addFragment(R.id.container_content, DebugNetworkFragment.newInstance(), false, true)
                }
            }
        }
    }

    companion object {
        /**
         * Extra key for the screen name; the value should be one of the constants below to show a
         * screen.
         */
        const val SCREEN = "SCREEN"
        const val NETWORK = "Network"
        const val ANALYTICS = "Analytics"

        /**
         * Create an intent to launch this activity.
         *
         * @param context the context to use when creating the intent
         * @param screen  the screen to show
         * @return the intent to start this activity
         */
        fun newIntent(context: Context, screen: String): Intent {
            return Intent(context, DebugInfoActivity::class.java).apply {
                putExtra(SCREEN, screen)
            }
        }
    }
}
