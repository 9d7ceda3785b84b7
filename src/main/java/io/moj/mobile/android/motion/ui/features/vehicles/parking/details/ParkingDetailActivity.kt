/*
 * Hosts the parking flow's fragments in one container under a toolbar. Callers start it with an
 * intent from one of the companion factories, which store a fragment class name and its argument
 * bundle. On first creation, onCreate turns these into the first fragment. Fragments then move the
 * flow forward by calling the public on… methods, which add the next screen: overview, licence
 * plate entry, confirmation, and finally the reservation screen, which first clears the back
 * stack. The result is set to OK at startup and changed to CANCELED when the user backs out or
 * taps home.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.overview.ParkingDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.reservation.ParkingReservationFragment
import io.moj.mobile.android.motion.util.setupActionBar

class ParkingDetailActivity : AuthenticatedActivity() {

    /**
     * Casts whatever fragment is in the container, so every fragment placed there must extend
     * BaseFragment.
     */
    override fun getFragment(): BaseFragment =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER) as BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, 0)

        val dataBundle = intent.getBundleExtra(EXTRA_DATA_BUNDLE)
        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)

        // Only on first creation. After recreation, the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // fragmentName and dataBundle come from the intent built by newIntent, so an intent
            // that did not come from a companion factory has no class name to load.
            val fragment = Fragment.instantiate(this, fragmentName, dataBundle)

            addFragment(FRAGMENT_CONTAINER, fragment, false, false)

            // The default result is OK. It is replaced with CANCELED only by the home button or
            // back press, so a caller sees OK unless the user leaves that way.
            setResult(Activity.RESULT_OK, Intent())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item?.itemId

        // Home sets CANCELED itself and then calls onBackPressed, which sets CANCELED again.
        return if (itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, Intent())
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun onOverviewReservation(parkingPopModel: ParkingPop) {
        addFragment(FRAGMENT_CONTAINER, ParkingDetailFragment.newIntent(parkingPopModel), false, true)
    }

    fun onEnterLicensePlate(parkingPop: ParkingPop, vehicleId: String, carImage: Int, carBackground: Int) {
        // Starts a new reservation: there is no old reservation, and the extend flag is passed as
        // null.
        addFragment(FRAGMENT_CONTAINER, ParkingEnterLicenseFragment.newInstance(parkingPop, null, null, vehicleId, carImage, carBackground), true, true)
    }

    fun onEnterLicensePlate(parkingPop: ParkingPop, oldParkingReservation: ParkingReservation, extendReservation: Boolean, vehicleId: String, carImage: Int, carBackground: Int) {
        // Used when changing or extending an existing reservation; the old reservation and extend
        // flag are passed to the licence screen.
        addFragment(FRAGMENT_CONTAINER, ParkingEnterLicenseFragment.newInstance(parkingPop, oldParkingReservation, extendReservation, vehicleId, carImage, carBackground), true, true)
    }

    /**
     * The old reservation and extend flag default to null, which means a new reservation. The tap
     * is tracked before the confirmation screen is added.
     */
    fun onConfirmReservation(parkingPop: ParkingPop, vehicleId: String, licensePlate: String, oldParkingReservation: ParkingReservation? = null, extendReservation: Boolean? = null) {
        trackEvent(Event.PARKING_CONFIRM_RESERVATION_TAPPED)

        addFragment(FRAGMENT_CONTAINER, ParkingConfirmReservationFragment.newInstance(parkingPop, vehicleId, licensePlate, oldParkingReservation, extendReservation), true, true)
    }

    fun onParkingReservation(reservationId: String, originalStartTime: Long, originalEndTime: Long, vehicleId: String?, licensePlate: String?) {
        val fragmentCount = supportFragmentManager.backStackEntryCount
        // Pops once per entry counted before the loop. For example, 3 back stack entries lead to 3
        // pops, so the reservation screen ends up on top without the booking steps beneath it.
        for (i in 0..fragmentCount - 1) {
            supportFragmentManager.popBackStack()
        }
        addFragment(FRAGMENT_CONTAINER, ParkingReservationFragment.newInstance(reservationId, originalStartTime, originalEndTime, vehicleId, licensePlate), false, true)
    }

    fun setScreenTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())

        super.onBackPressed()
    }

    companion object {

        /**
         * Keys shared by newIntent, which writes the extras, and onCreate, which reads them.
         */
        private val FRAGMENT_CONTAINER = R.id.container_content
        private val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"

        /**
         * Each factory below pairs a fragment's class name with the arguments that fragment builds
         * for itself, so onCreate can recreate it by name.
         */
        fun newIntentForDetailScreen(context: Context, parkingPop: ParkingPop): Intent {
            val dataBundle = ParkingDetailFragment.newArguments(parkingPop)
            val fragmentName = ParkingDetailFragment::class.java.name

            return newIntent(context, fragmentName, dataBundle)
        }

        fun newIntentForPaymentScreen(context: Context, parkingPop: ParkingPop, oldParkingReservation: ParkingReservation, extendReservation: Boolean, licensePlate: String?, vehicleId: String?): Intent {
            val dataBundle = ParkingConfirmReservationFragment.newArguments(parkingPop, oldParkingReservation, extendReservation, licensePlate, vehicleId)
            val fragmentName = ParkingConfirmReservationFragment::class.java.name

            return newIntent(context, fragmentName, dataBundle)
        }

        fun newIntentForReservationScreen(context: Context, reservationId: String, originalStartTime: Long, originalEndTime: Long, vehicleId: String?, licensePlate: String?): Intent {
            val dataBundle = ParkingReservationFragment.newArguments(reservationId, originalStartTime, originalEndTime, vehicleId, licensePlate)
            val fragmentName = ParkingReservationFragment::class.java.name

            return newIntent(context, fragmentName, dataBundle)
        }

        /**
         * All the factories use this method, so every intent targets this activity with the same
         * two extras.
         */
        private fun newIntent(context: Context, fragmentName: String, dataBundle: Bundle): Intent {
            val intent = Intent(context, ParkingDetailActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
            intent.putExtra(EXTRA_DATA_BUNDLE, dataBundle)
            return intent
        }
    }
}
