/*
 * Hosts one trip screen for a vehicle and picks which trip fragment fills the content container.
 * newIntent packs the vehicle id, vehicle name, trip id and notification fields into extras.
 * onCreate then sets the toolbar title, may run the rater helper, and adds either the overview or
 * the detail fragment. It also reports the notification fields to analytics. The on… methods
 * reread the same three extras, so any fragment can ask the activity to swap the container's
 * content to another trip view.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.helper.supportDriverScoring
import io.moj.mobile.android.motion.helper.supportNewTripDetails
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.ToolbarActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripDetailRoadscoreInfractions.RoadScoreCalculationFragment
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripDetailRoadscoreInfractions.TripDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview.TripBehaviorFragment
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.tripOverview.TripOverviewFragment
import io.moj.mobile.android.motion.ui.shared.AppRaterDialogHelper
import io.moj.mobile.android.motion.util.announceAccessibilityForToolbar

import org.koin.android.ext.android.getKoin

class TripDetailsActivity : ToolbarActivity() {
    companion object {
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        private val TAG = TripDetailsActivity::class.java.simpleName

        const val EXTRA_VEHICLE_NAME = "EXTRA_VEHICLE_NAME"

        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_TRIP_ID = "EXTRA_TRIP_ID"
        private const val EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION"
        private const val EXTRA_DATA_BUNDLE = "EXTRA_DATA_BUNDLE"
        private const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"
        private const val USER_ID = "USER_ID"

        /**
         * The three notification fields default to empty strings, so a normal launch still puts
         * all six extras, never null ones.
         */
        fun newIntent(
            context: Context,
            vehicleId: String,
            vehicleName: String,
            tripId: String,
            notificationType: String = "",
            notificationId: String = "",
            userId: String = ""
        ): Intent {
            return Intent(context, TripDetailsActivity::class.java).apply {
                putExtra(EXTRA_VEHICLE_ID, vehicleId)
                putExtra(EXTRA_VEHICLE_NAME, vehicleName)
                putExtra(EXTRA_TRIP_ID, tripId)
                putExtra(NOTIFICATION_TYPE, notificationType)
                putExtra(NOTIFICATION_ID, notificationId)
                putExtra(USER_ID, userId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Engages the trip-detail screen event with the manager resolved from Koin each time the
        // activity is created.
        getKoin().get<ApptentiveManager>().engage(ApptentiveEvent.TRIP_DETAIL_SCREEN)

        setToolbarTitle(intent.getStringExtra(EXTRA_VEHICLE_NAME))
        // The rater helper runs only when the intent carries EXTRA_IS_NOTIFICATION as true; the
        // default is false and newIntent does not put this extra.
        if (intent.getBooleanExtra(EXTRA_IS_NOTIFICATION, false)) {
            AppRaterDialogHelper().newCompletedTrip(this, supportFragmentManager)
        }

        // The overview, with its fixed subtitle, is chosen only when both checks are false; if
        // either driver scoring or new trip details is supported, the detail fragment is used
        // instead (for example, scoring on and new details off still goes to onTripDetail).
        if (!this.supportDriverScoring() && !this.supportNewTripDetails()) {
            //Toggle the toolbar sub-title if new trip details is not supported.
            updateToolbarSubtitle(getString(R.string.vehicle_trip_details_toolbar_subtitle))

            onTripOverview()
        } else {
            onTripDetail()
        }

        // Runs after the fragment is added; with intents from newIntent that had no notification
        // data, the three values are empty strings.
        Event.trackOriginOfApplicationLaunchFromNotification(
            baseContext,
            intent.getStringExtra(NOTIFICATION_ID),
            intent.getStringExtra(NOTIFICATION_TYPE),
            intent.getStringExtra(USER_ID)
        )
    }

    /* Sets the toolbar subtitle and announces the toolbar for accessibility */
    fun updateToolbarSubtitle(subtitle: String) {
        setToolbarSubtitle(subtitle)
        announceAccessibilityForToolbar(false)
    }

    /**
     * Returns the fragment now in the content container, or null when it is empty or holds
     * something that is not a BaseFragment.
     */
    override fun getFragment(): BaseFragment? {
        return supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as? BaseFragment
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow acts like the back key; all other items go to the superclass.
        return if (item!!.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each of the three trip views reads the same vehicle name, vehicle id and trip id extras and
     * differs only in the fragment class it adds.
     */
    fun onTripDetail() {
        showToolbarShadow(true)

        val vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)
        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        val tripId = intent.getStringExtra(EXTRA_TRIP_ID)

        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            TripDetailFragment.newInstance(
                vehicleName,
                vehicleId,
                tripId
            ),
            false,
            false
        )
    }

    fun onTripOverview() {
        showToolbarShadow(true)

        val vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)
        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        val tripId = intent.getStringExtra(EXTRA_TRIP_ID)

        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            TripOverviewFragment.newInstance(
                vehicleName,
                vehicleId,
                tripId
            ),
            false,
            false
        )
    }

    /**
     * Not called in this class; it adds the behavior fragment with the same extras and flags as
     * the other trip views.
     */
    fun onTripBehavior() {
        showToolbarShadow(true)

        val vehicleName = intent.getStringExtra(EXTRA_VEHICLE_NAME)
        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        val tripId = intent.getStringExtra(EXTRA_TRIP_ID)

        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            TripBehaviorFragment.newInstance(
                vehicleName,
                vehicleId,
                tripId
            ),
            false,
            false
        )
    }

    /**
     * Unlike the trip views, it leaves the toolbar shadow alone, passes no trip extras and passes
     * true for both addFragment flags.
     */
    fun showRoadscoreCalculationInfo() {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            RoadScoreCalculationFragment.newInstance(),
            true,
            true
        )
    }

}
