/*
 * Hosts the tire scan screen. It inflates the toolbar layout, titles the action bar, then adds
 * TireScanFragment into the content container.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

class TireActivity : AuthenticatedActivity() {
    companion object {
        private val CONTENT_RES_ID = R.id.container_content

        fun newIntent(context: Context): Intent {
            return Intent(context, TireActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        setupToolbar()

        addFragment(CONTENT_RES_ID, TireScanFragment.newInstance(), false, false)
    }

    private fun setupToolbar() {
        // The toolbar id comes from the io.intercom R class. If the layout has no view with that
        // id, assigning null to the non-null Toolbar throws.
        val toolbar: Toolbar = findViewById(io.intercom.android.R.id.toolbar)
        toolbar.setupActionBar(this, true, getString(R.string.tire_scan_service_descriptions_subtitle))
    }
}
