/*
 * Runs the service schedule screens in one activity, where onCreate places the fragment named in
 * the intent or defaults to the pager. Selecting details layers a detail fragment for a distance
 * and vehicle into the same container. Confirming completion logs an analytics event and starts
 * ServiceScheduleActionActivity with its confirmation intent. The companion builds the launch
 * intents whose extras onCreate reads back.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.ServiceInterval
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details.ServiceScheduleDetailFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager.ServiceSchedulePagerFragment
import io.moj.mobile.android.motion.util.setupActionBar

class ServiceScheduleActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, 0)
        // This is skipped on recreation because the restored fragment manager already holds the
        // fragment.
        if (savedInstanceState == null) {
            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME) ?: ServiceSchedulePagerFragment::class.java.name
            val args = intent.getBundleExtra(EXTRA_ARGS)           // id is passed in args
            val fragment = Fragment.instantiate(this, fragmentName, args)
            addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, false, false)
        }
    }

    fun onServiceScheduleDetailsSelected(distance: Int, vehicleId: String) {
        // Passes true for both flags, where onCreate passes false for both, and the detail
        // fragment receives the distance and vehicle id through newInstance.
        addFragment(FRAGMENT_CONTAINER_RES_ID, ServiceScheduleDetailFragment.newInstance(distance, vehicleId), true, true)
    }

    fun onCompleteSelected(vehicleId: String,
                           serviceDistance: Int,
                           distanceUnit: String,
                           serviceInterval: ServiceInterval?,
                           serviceItems: List<ServiceItem>?) {
        // Tracks the tap first, then passes every argument unchanged to the confirmation intent
        // builder, which turns a null or empty item list into an empty one.
        trackEvent(Event.SERVICE_SCHEDULE_COMPLETED_CONFIRM_TAPPED)
        startActivity(ServiceScheduleActionActivity.newConfirmationIntent(
                this,
                vehicleId,
                serviceDistance,
                distanceUnit,
                serviceInterval,
                serviceItems))
    }

    companion object {
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_ARGS = "EXTRA_ARGS"
        @JvmField val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val REQUEST_CODE_CREATE_NEW_DOCUMENT = 1

        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        /**
         * Opens the pager screen for one vehicle and stores the id under ARG_VEHICLE_ID in the
         * fragment arguments.
         */
        fun newServiceScheduleListIntent(context: Context, vehicleId: String): Intent {
            val fragmentName = ServiceSchedulePagerFragment::class.java.name
            val args = Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
            }

            return newIntent(context, fragmentName, args)
        }

        fun newIntent(context: Context, fragmentName: String, args: Bundle): Intent {
            return Intent(context, ServiceScheduleActivity::class.java)
                .putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                .putExtra(EXTRA_ARGS, args)
        }
    }
}
