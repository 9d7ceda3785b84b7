/*
 * Hosts the Alexa skill instructions screen. It sets a toolbar layout as the content view, titles
 * the action bar with up navigation enabled, and places an AlexaInfoFragment in the content
 * container; callers start it through newIntent.
 */
package io.moj.mobile.android.motion.ui.alexa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * Displays instructions on setting up the Alexa skill.
 */
class AlexaInfoActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(io.intercom.android.R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.alexa_skills_info_title)

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(R.id.container_content, AlexaInfoFragment.newInstance(), false, true)
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AlexaInfoActivity::class.java)
        }
    }
}
