/*
 * Hosts the repair shop list and its details screen in one content container, using a vehicle id
 * and location read from the launching intent. The list fragment is added only when there is no
 * saved state, and it is not put on the back stack. Opening details hides the top fragment and
 * adds the details fragment on the back stack. Back navigation pops that entry. It then finishes
 * if no fragment remains, or shows the list fragment again and restores its toolbar title. Start
 * it through newIntent, because onCreate dereferences both extras with !!.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details.RepairShopsDetailsFragment
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.util.setupActionBar

class RepairShopsActivity : AuthenticatedActivity() {
    private val CONTENT_RES_ID = R.id.container_content
    private val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
    private val EXTRA_LOCATION = "EXTRA_LOCATION"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(io.intercom.android.R.id.toolbar)
        toolbar.setupActionBar(this, true, null)

        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        val vehicleLocation = intent.getParcelableExtra<Location>(EXTRA_LOCATION)
        if (savedInstanceState == null) {
            // Skipped on recreation because the fragment manager restores the list fragment
            // itself. A missing extra throws here because of !!.
            addFragment(CONTENT_RES_ID, RepairShopsFragment.newInstance(vehicleId!!, vehicleLocation!!), addToBackStack = false, animate = false)
        }
    }

    fun navigateToDetails(repairShop: RepairShop) {
        // Needs at least one fragment present. The current top fragment is hidden rather than
        // removed, so it keeps its state, and onBackPressed shows it again.
        supportFragmentManager.beginTransaction().hide(supportFragmentManager.fragments.last()).commit()
        val fragment = RepairShopsDetailsFragment.newInstance(repairShop)
        supportFragmentManager.beginTransaction()
                .add(CONTENT_RES_ID, fragment, fragment.javaClass.simpleName)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(fragment.javaClass.simpleName).commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the pop, the last remaining fragment is the one that was underneath the details
        // screen.
        val beforeFragment = supportFragmentManager.fragments.lastOrNull()
        if (beforeFragment == null) {
            finish()
        } else {
            if (beforeFragment is RepairShopsFragment) {
                supportFragmentManager.beginTransaction().show(beforeFragment).commit()
                // The list screen sets its toolbar title again once it is visible.
                beforeFragment.makeToolbarTitle()
            }
        }
    }

    companion object {
        fun newIntent(context: Context, vehicleId: String, location: Location): Intent {
            val intent = Intent(context, RepairShopsActivity::class.java)
            intent.apply {
                // These literals must match EXTRA_VEHICLE_ID and EXTRA_LOCATION read in onCreate,
                // because those constants are instance members and not reachable from here.
                putExtra("EXTRA_VEHICLE_ID", vehicleId)
                putExtra("EXTRA_LOCATION", location)
            }
            return intent
        }
    }
}
