/*
 * Hosts one fragment under a white toolbar layout, and the launching intent chooses which fragment
 * it is by carrying its class name and argument bundle. The companion builds those intents:
 * newConfirmationIntent packs the confirmation-screen arguments and hands them to newIntent.
 * onCreate reads the same extras back and falls back to the pager fragment when no name was given.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.ServiceInterval
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.confirmation.ServiceScheduleConfirmationFragment
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.pager.ServiceSchedulePagerFragment
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty

class ServiceScheduleActionActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_white)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, false, 0)
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment it already holds, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME) ?: ServiceSchedulePagerFragment::class.java.name
            val args = intent.getBundleExtra(EXTRA_ARGS)
            // Builds the fragment reflectively from its class name, and args may be null when the
            // intent carries no bundle.
            val fragment = Fragment.instantiate(this, fragmentName, args)
            addFragment(CONTENT_RES_ID, fragment, false, false)
        }
    }


    companion object {
        private const val EXTRA_FRAGMENT_NAME = "EXTRA_FRAGMENT_NAME"
        private const val EXTRA_ARGS = "EXTRA_ARGS"

        private val CONTENT_RES_ID = R.id.container_content

        fun newConfirmationIntent(context: Context,
                                  vehicleId: String,
                                  serviceDistance: Int,
                                  distanceUnit: String,
                                  serviceInterval: ServiceInterval?,
                                  serviceItems: List<ServiceItem>?): Intent {
            val fragmentName = ServiceScheduleConfirmationFragment::class.java.name
            val args = Bundle().apply {
                putInt("ARG_SERVICE_DISTANCE", serviceDistance)
                putString("ARG_SERVICE_DISTANCE_UNIT", distanceUnit)
                putString("VEHICLE_ID", vehicleId)
                putParcelable("ARG_SERVICE_INTERVAL", serviceInterval)
                // A null or empty list becomes a fresh empty ArrayList, and otherwise the items
                // are copied into an ArrayList because the bundle method takes that type. For
                // example, two items give a two-element copy and null gives zero.
                putParcelableArrayList("ARG_SERVICE_ITEMS",
                        if (serviceItems.isNullOrEmpty()) arrayListOf() else ArrayList(serviceItems!!))
            }
            return newIntent(context, fragmentName, args)
        }

        /**
         * The extra keys are private, so only this class writes them here and reads them in
         * onCreate.
         */
        fun newIntent(context: Context, fragmentName: String, args: Bundle): Intent {
            return Intent(context, ServiceScheduleActionActivity::class.java)
                    .putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                    .putExtra(EXTRA_ARGS, args)
        }
    }
}
