/*
 * Hosts the help screen: a toolbar layout whose up arrow acts as back, with InfoFragment placed in
 * the content container on first creation. Other screens start it through newIntent.
 */
package io.moj.mobile.android.motion.ui.home.misc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

class InfoActivity : AuthenticatedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.nav_help)
        /* Load fragment */
        if (savedInstanceState == null) {
            // Added only when there is no saved state, because after recreation the fragment
            // manager restores the existing fragment and adding again would stack a second copy.
            addFragment(R.id.container_content, InfoFragment.newInstance(), false, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item!!.itemId) {
            // The toolbar's up arrow behaves like the back button and consumes the event.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, InfoActivity::class.java)
        }
    }
}
