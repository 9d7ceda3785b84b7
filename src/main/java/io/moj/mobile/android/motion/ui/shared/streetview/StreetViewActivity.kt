/*
 * Hosts a full-screen street view of one location under a toolbar titled with the vehicle name.
 * Callers build the launch Intent with newIntent, and onCreate reads those extras back on first
 * creation to set up the toolbar and add a StreetViewFragment carrying the location and heading.
 */
package io.moj.mobile.android.motion.ui.shared.streetview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseActivity
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.android.motion.util.setupCloseNavigationForAccessibility

class StreetViewActivity : BaseActivity() {

    companion object {
        private const val EXTRA_DATA_LOCATION = "EXTRA_DATA_LOCATION"
        private const val EXTRA_DATA_HEADING = "EXTRA_DATA_HEADING"
        private const val EXTRA_DATA_VEHICLE_NAME = "EXTRA_DATA_VEHICLE_NAME"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * Use this to launch the screen: onCreate asserts that the location extra is present and
         * throws if it is missing.
         */
        fun newIntent(context: Context, location: LatLng, heading: Float, vehicleName: String): Intent {
            return Intent(context, StreetViewActivity::class.java).apply {
                putExtra(EXTRA_DATA_LOCATION, location)
                putExtra(EXTRA_DATA_HEADING, heading)
                putExtra(EXTRA_DATA_VEHICLE_NAME, vehicleName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        // Orientation is locked to portrait on every Android version except API 26, where it is
        // left unspecified.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Setup runs only on first creation; after recreation the fragment manager restores the
        // fragment, so it is not added twice.
        if (savedInstanceState == null) {
            val location: LatLng = intent.getParcelableExtra<LatLng>(EXTRA_DATA_LOCATION)!!
            val vehicleName = intent.getStringExtra(EXTRA_DATA_VEHICLE_NAME)

            findViewById<Toolbar>(R.id.toolbar).apply {
                setupActionBar(this@StreetViewActivity, true, vehicleName)
                setupCloseNavigationForAccessibility(R.attr.bodyTextOneColor)
            }

            // A missing heading falls back to 0f, which as a bearing faces north.
            addFragment(FRAGMENT_CONTAINER_RES_ID, StreetViewFragment.newInstance(location, intent.getFloatExtra(
                EXTRA_DATA_HEADING, 0f)), false, false)
        }
    }
}
