/*
 * Hosts the SOS flow under a red toolbar and status bar, starting with SosFragment for the vehicle
 * passed through newIntent. Later screens are pushed into the same container: showSosList adds the
 * contact list, and the two SosNavigation callbacks open the contact editor either from a name and
 * phone or from a contact id. Each of those pushes passes true as the third addFragment argument,
 * while the first SosFragment passes false.
 */
package io.moj.mobile.android.motion.ui.sos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.settings.sos.SettingsEditSosFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsSosFragment
import io.moj.mobile.android.motion.util.setupActionBar

class SosActivity : AuthenticatedActivity(),
    SosNavigation{

    companion object {
        private const val VEHICLE_ID_KEY = "vehicle_id_key"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        fun newIntent(context: Context, vehicleId: String): Intent {
            val intent = Intent(context, SosActivity::class.java)
            intent.putExtra(VEHICLE_ID_KEY, vehicleId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

       setContentView(R.layout.activity_toolbar_red)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setupActionBar(this, true, R.string.card_sos_setup_title)

        // Runs only on first creation, and on recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            setRedStatusBar()

            // The extra must be present, so the activity has to be started through newIntent,
            // because a missing id throws here.
            val vehicleId = intent.getStringExtra(VEHICLE_ID_KEY)!!
            addFragment(FRAGMENT_CONTAINER_RES_ID, SosFragment.newInstance(vehicleId), false, animate = true)
        }
    }

    /**
     * Also copies the title onto the support action bar, so that SosFragment's activity?.setTitle
     * call changes the toolbar text.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        supportActionBar?.title = title
    }

    private fun setRedStatusBar(){
        window.apply {
            // Translucent status has to be cleared and system-bar background drawing turned on for
            // statusBarColor to take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@SosActivity, R.color.vermillion_dark)
        }
    }


    fun showSosList() {
        addFragment(FRAGMENT_CONTAINER_RES_ID, SettingsSosFragment.newInstance(), true, animate = true)
    }

    override fun onSosContactSelected(name: String, phone: String) {
        addFragment(FRAGMENT_CONTAINER_RES_ID, SettingsEditSosFragment.newInstance(name, phone), true, animate = true)
    }

    override fun onSosContactSelected(contactId: String) {
        addFragment(FRAGMENT_CONTAINER_RES_ID, SettingsEditSosFragment.newInstance(contactId), true, animate = true)
    }
}
