/*
 * Shows the reservation history screen by placing one ReservationHistoryFragment in a toolbar
 * layout. A boolean intent extra turns on notification mode. Notification mode changes the flag
 * passed to the toolbar setup and adds a close item that opens the home screen.
 * newIntentForReservationHistory sets no such extra, so its intents open in normal mode.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.util.setupActionBar

class ReservationHistoryActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(
            this, !isNotification(), R.string.reservation_history_title
        )

        // On recreation the fragment manager restores the existing fragment. Adding one only when
        // there is no saved state keeps a single fragment in the container.
        if (savedInstanceState == null) {
            //No previous state restored, so add the default fragment
            addFragment(
                FRAGMENT_CONTAINER,
                ReservationHistoryFragment.newInstance(),
                addToBackStack = false,
                animate = false
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val created = super.onCreateOptionsMenu(menu)
        // In notification mode true is returned so the close menu shows; otherwise the superclass
        // result is kept.
        return if (isNotification()) {
            menuInflater.inflate(R.menu.menu_close, menu)
            // The listener goes on the item's action view, so the close menu item must be inflated
            // with an action view. Tapping it starts the home screen in its normal state.
            menu.findItem(R.id.close).actionView.setOnClickListener {
                startActivity(HomeActivity.newNormalStateIntent(this, null))
            }
            true
        } else {
            created
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item!!.itemId) {
        // The up button is handled as a back press and reported as consumed; every other item goes
        // to the superclass.
        android.R.id.home -> onBackPressed().run { true }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Throws if the container is empty or holds a fragment that is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER) as BaseFragment

    /**
     * A missing extra reads as false, which means normal mode.
     */
    private fun isNotification() = intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)

    companion object {

        private val FRAGMENT_CONTAINER = R.id.container_content
        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"

        fun newIntentForReservationHistory(context: Context): Intent {
            return Intent(context, ReservationHistoryActivity::class.java)
        }
    }
}
