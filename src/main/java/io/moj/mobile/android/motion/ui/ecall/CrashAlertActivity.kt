/*
 * Shows a crash alert screen. A caller builds the launch intent with newIntent, and onCreate reads
 * the incident id back from it. onCreate then hosts a CrashAlertFragment for that id in the
 * toolbar layout's content container. Both sides share the private INCIDENT_ID key.
 */
package io.moj.mobile.android.motion.ui.ecall

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.ui.ecall.alert.CrashAlertFragment
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * Displayed when a crash is detected
 */
class CrashAlertActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.crash_e_call_what_is_emergency_service)

        // Returns null when the extra is absent, and orEmpty then hands the fragment an empty id
        // instead of null.
        val incidentId = intent.getStringExtra(INCIDENT_ID)
        showFragment(incidentId.orEmpty())
    }

    private fun showFragment(incidentId: String) {
        val fragment = CrashAlertFragment.newInstance(incidentId)

        supportFragmentManager.beginTransaction()
            .replace(R.id.container_content, fragment)
            .commit()
    }

    companion object {

        private const val INCIDENT_ID = "INCIDENT_ID"

        /**
         * The only way callers can set the incident id, since the extra key is private.
         */
        fun newIntent(context: Context, incidentId: String): Intent {
            val intent = Intent(context, CrashAlertActivity::class.java)
            intent.putExtra(INCIDENT_ID, incidentId)
            return intent
        }
    }

}
