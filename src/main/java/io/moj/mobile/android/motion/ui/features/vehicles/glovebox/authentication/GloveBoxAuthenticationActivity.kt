package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * Hosts the glovebox authentication screen beneath a toolbar titled with the vehicle name.
 */
class GloveBoxAuthenticationActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The name may be absent if the activity was started without newIntent, giving a null
        // toolbar name.
        val name = intent.getStringExtra(EXTRA_VEHICLE_NAME)
        val title = getString(R.string.home_tab_nav_car_glovebox)
        toolbar.setupActionBar(this, true, name, title)

        // The fragment is added on every onCreate, including after recreation with saved state.
        addFragment(FRAGMENT_CONTAINER_RES_ID, AuthenticationFragment.newInstance(), false, false)
    }

    companion object {

        private const val EXTRA_VEHICLE_NAME = "VEHICLE_NAME"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        // -----
        // Public Interface
        // -----

        /**
         * Creates an Intent instance to launch GloveBoxAuthenticationActivity providing it with a vehicle name.
         *
         * @param context     Context for Intent.
         * @param vehicleName Vehicle name shown in the toolbar.
         * @return Created Intent instance for GloveBoxAuthenticationActivity.
         */
        fun newIntent(context: Context, vehicleName: String): Intent {
            // Use this to launch the activity so the vehicle name extra is always set for the
            // toolbar.
            val intent = Intent(context, GloveBoxAuthenticationActivity::class.java)
            intent.putExtra(EXTRA_VEHICLE_NAME, vehicleName)
            return intent
        }
    }

}
