package io.moj.mobile.android.motion.ui.features.vehicles.parking.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity
import io.moj.mobile.android.motion.ui.features.vehicles.parking.history.ReservationHistoryActivity
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.mobile.android.motion.util.setupActionBar

/**
 * Main screen within the Parking tab
 */
class ParkingActivity : AuthenticatedActivity(), SearchHistoryRepository {

    /**
     * Cast fails if the container holds no fragment or one that is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER) as BaseFragment

    /**
     * At most five entries are kept in this screen's search history.
     */
    override val capacity: Int
        get() = 5

    override val searchHistoryStoringPreference: Preference
        get() = Preference.PARKING_SEARCH_HISTORY

    override val appCompatActivity: AppCompatActivity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.settings_title)

        // start the page with the map content
        if (savedInstanceState == null) {
            addFragment(FRAGMENT_CONTAINER, ParkingMapFragment.newInstance(), false, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // handle back button in toolbar
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only an OK result restarts the screen; other results for this code are ignored
            // rather than passed to super.
            REQUEST_CODE_MAP_NAVIGATION -> {
                // navigation complete, reset the activity
                if (resultCode == Activity.RESULT_OK) {
                    // Finishing and then starting the same intent rebuilds the activity from
                    // scratch with its original extras, clearing map state after navigation.
                    finish()
                    startActivity(intent)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Open the parking spot details screen
     *
     * @param parkingPop the spot to show details for
     */
    fun onParkingDetails(parkingPop: ParkingPop) {
        startActivity(ParkingDetailActivity.newIntentForDetailScreen(this, parkingPop))
    }

    /**
     * Open the parking reservation history screen
     */
    fun onReservationHistory() {
        startActivity(ReservationHistoryActivity.newIntentForReservationHistory(this))
    }

    /**
     * set the toolbar title by the specified Fragment screen
     *
     * @param title title for the toolbar
     */
    fun setScreenTitle(title: String) {
        supportActionBar?.title = title
    }

    companion object {
        /**
         * Used both for adding the first fragment and for looking up the current one, so both must
         * refer to the same container.
         */
        private val FRAGMENT_CONTAINER = R.id.container_content

        const val REQUEST_CODE_MAP_NAVIGATION = 1

        /**
         * Factory method for creating a new intent for a [ParkingActivity]
         *
         * @param context the parent context
         * @return a new intent for a [ParkingActivity]
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, ParkingActivity::class.java)
        }
    }
}
