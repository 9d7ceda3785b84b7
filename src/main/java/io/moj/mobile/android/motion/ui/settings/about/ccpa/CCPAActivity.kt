/*
 * Hosts the privacy screens in one container under a toolbar set up as the action bar, starting
 * with the intro fragment. Each navigate method adds a new screen instance to the same container.
 * The fragments in this package cast their activity to this class to set the toolbar title, so
 * they depend on being hosted here.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

class CCPAActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)
        findViewById<Toolbar>(io.intercom.android.R.id.toolbar).setupActionBar(this, true, null)
        // Unlike the navigate methods, this passes false instead of true as the third argument to
        // addFragment.
        addFragment(CONTENT_RES_ID, CCPAIntroFragment.newInstance(), false, false)
    }

    fun navigateToDoNotSellScreen() {
        addFragment(CONTENT_RES_ID, CCPADoNotSellFragment.newInstance(), true, false)
    }

    fun navigateToDeleteScreen() {
        addFragment(CONTENT_RES_ID, CCPADeleteFragment.newInstance(), true, false)
    }

    fun navigateToAccessScreen() {
        addFragment(CONTENT_RES_ID, CCPAAccessFragment.newInstance(), true, false)
    }

    companion object {
        private const val CONTENT_RES_ID = R.id.container_content

        fun newIntent(context: Context): Intent = Intent(context, CCPAActivity::class.java)
    }
}
