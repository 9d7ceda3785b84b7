/*
 * Hosts the gas station screens for one vehicle. It reads the vehicle id, name and location from
 * its launch Intent, uses the name as the toolbar title, and on first creation shows the list
 * fragment centred on that location. The list and map fragments replace each other through
 * addFragmentWithPopBackStack. Details open on top of the current fragment, which is hidden, and
 * on back the hidden fragment is shown again and notified.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.GasStationsListFragmentV2
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map.GasStationsMapFragmentV2
import io.moj.mobile.android.motion.ui.quick_stop.GasStationDetailsFragment
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.module.utility.android.view.ToolbarUtils

class GasStationsActivityV2: AuthenticatedActivity() {

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"

        /**
         * Builds the launch Intent. onCreate reads these three extras back, so the keys and types
         * must match, and the Location travels as a Parcelable.
         */
        fun newIntent(context: Context, vehicleId: String, vehicleName: String, location: Location): Intent {
            return Intent(context, GasStationsActivityV2::class.java).apply {
                putExtra(ARG_VEHICLE_ID, vehicleId)
                putExtra(ARG_VEHICLE_NAME, vehicleName)
                putExtra(ARG_VEHICLE_LOCATION, location)
            }
        }

        /**
         * Same container that openGasStationDetails names directly, so all fragments stack in one
         * view.
         */
        private val FRAGMENT_CONTAINER = R.id.container_content
    }

    /**
     * Null if the Intent had no ARG_VEHICLE_ID, and passed unchanged to every list and map
     * fragment.
     */
    private var vehicleId: String? = null
    private lateinit var vehicleName: String
    /**
     * When absent, every fragment created here gets a null searchLatLng.
     */
    private var location: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_no_divider)

        vehicleId = intent.getStringExtra(ARG_VEHICLE_ID)
        vehicleName = intent.getStringExtra(ARG_VEHICLE_NAME)
        location = intent.getParcelableExtra(ARG_VEHICLE_LOCATION)

        supportActionBar?.elevation = 0f
        // Must run after the extras are read because the toolbar title is vehicleName, a lateinit
        // property.
        setupDefaultToolbar()

        // Only on a fresh start, because after recreation the fragment manager restores its own
        // fragments and adding here would stack a second list.
        if (savedInstanceState == null) {
            addFragment(FRAGMENT_CONTAINER,
                    GasStationsListFragmentV2.newInstance(
                            vehicleId = vehicleId,
                            searchLatLng = location?.let { LatLng(it.latitude, it.longitude) }
                    ), false, true)
        }
    }

    /**
     * super pops the back stack first, so the fragment list already shows the screen being
     * returned to. A GasStationsFragmentV2 left on top is shown again, since openGasStationDetails
     * hid it, and is told about the back press. finish runs only when no fragment remains, because
     * also passes any non-null fragment through even when the when matches nothing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        supportFragmentManager.fragments.lastOrNull()?.also {
            when(it) {
                is GasStationsFragmentV2 -> {
                    supportFragmentManager.beginTransaction().show(it).commit()
                    it.notifyOnBackPressed()
                }
            }
        } ?:finish()
    }

    /////////////////////////////////////////////////////////////////
    ///// Setup for toolbar
    /////////////////////////////////////////////////////////////////

    private fun setupDefaultToolbar() {

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        ToolbarUtils.setupActionBar(this, toolbar, true, vehicleName, getString(R.string.gas_stations))
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
    }

    /////////////////////////////////////////////////////////////////
    ///// Fragments handling
    /////////////////////////////////////////////////////////////////

    fun openGasStationDetails(station: GasStation, displayedPrice: String) {
        // Hides the top fragment rather than removing it, so its state stays. At least one
        // fragment is needed, because last() throws on an empty list.
        supportFragmentManager.beginTransaction()
                .hide(supportFragmentManager.fragments.last())
                .commit()

        // Details go into the same container and onto the back stack under their class name, so
        // back removes them and onBackPressed shows the hidden fragment again. Allowing state loss
        // lets the commit happen even after state has been saved.
        GasStationDetailsFragment.newInstance(
                location, station, displayedPrice).also { fragment ->
            supportFragmentManager.beginTransaction()
                    .add(
                            R.id.container_content,
                            fragment,
                            fragment::class.java.simpleName
                    )
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(fragment::class.java.simpleName)
                    .commitAllowingStateLoss()
        }
    }

    private fun addFragmentWithPopBackStack(fragmentToAdd: Fragment, popFragmentName: String) {
        // Before adding, pops every back stack entry down to and including the one named
        // popFragmentName, so switching views does not pile up entries. If no entry has that name,
        // nothing is popped.
        supportFragmentManager.popBackStackImmediate(popFragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        addFragment(FRAGMENT_CONTAINER, fragmentToAdd, false, true)
    }

    /**
     * Swaps the list for a map of the same vehicle and search point.
     */
    fun onShowMapClicked() {
        addFragmentWithPopBackStack(
                GasStationsMapFragmentV2.newInstance(
                        vehicleId = vehicleId,
                        searchLatLng = location?.let { LatLng(it.latitude, it.longitude) }
                ),
                GasStationsListFragmentV2::class.java.simpleName
        )
    }

    /**
     * Swaps the map back to a list with the same arguments.
     */
    fun onShowListClicked() {
        addFragmentWithPopBackStack(
                GasStationsListFragmentV2.newInstance(
                        vehicleId = vehicleId,
                        searchLatLng = location?.let { LatLng(it.latitude, it.longitude) }
                ),
                GasStationsMapFragmentV2::class.java.simpleName
        )
    }

    /**
     * True only when fragment is the last one the manager holds. Like openGasStationDetails, this
     * throws if no fragment is attached.
     */
    fun isFragmentOnTop(fragment: Fragment): Boolean {
        return supportFragmentManager.fragments.last() == fragment
    }

}
