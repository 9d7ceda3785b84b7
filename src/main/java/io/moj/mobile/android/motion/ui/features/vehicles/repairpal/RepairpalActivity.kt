/*
 * Hosts the RepairPal screens under a toolbar. Callers build the launching Intent with newIntent,
 * onCreate unpacks those extras and shows the service locations list, and onServiceDetailsSelected
 * then adds the details fragment for one chosen service. The extra keys are private, so newIntent
 * is the only way outside this class to fill them correctly.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.RepairpalServiceDetailsFragment
import io.moj.mobile.android.motion.util.setupActionBar

class RepairpalActivity : AuthenticatedActivity() {

    companion object {

        private val CONTENT_RES_ID = R.id.container_content

        private const val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private const val EXTRA_VEHICLE_VIN = "EXTRA_VEHICLE_VIN"
        private const val EXTRA_DTC_CODE = "EXTRA_DTC_CODE"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"
        private const val EXTRA_IMEI = "EXTRA_IMEI"


        /**
         * The location travels as a Parcelable extra; dtcCode and imei may be null, and imei
         * defaults to null when left out.
         */
        fun newIntent(context: Context, vehicleId: String, dtcCode: String?, vin: String, location: Location, imei: String? = null): Intent {
            return Intent(context, RepairpalActivity::class.java).apply {
                putExtra(RepairpalActivity.EXTRA_VEHICLE_ID, vehicleId)
                putExtra(RepairpalActivity.EXTRA_DTC_CODE, dtcCode)
                putExtra(RepairpalActivity.EXTRA_VEHICLE_VIN, vin)
                putExtra(RepairpalActivity.EXTRA_LOCATION, location)
                putExtra(RepairpalActivity.EXTRA_IMEI, imei)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_toolbar)
        this.findViewById<Toolbar>(R.id.toolbar).setupActionBar(this, true, null)

        setToolbarSubtitle(getString(R.string.repairpal_service_descriptions_subtitle))

        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        val vehicleVin = intent.getStringExtra(EXTRA_VEHICLE_VIN)
        // Read back as nullable, so the list fragment must handle a missing location even though
        // newIntent requires one.
        val location = intent.getParcelableExtra<Location?>(EXTRA_LOCATION)
        val imei = intent.getStringExtra(EXTRA_IMEI)
        val dtcCode: String? = intent.getStringExtra(EXTRA_DTC_CODE)

        // Add the Repairpal location list fragment
        if (savedInstanceState == null) {
            // Only on first creation: after a configuration change the fragment manager restores
            // the existing fragment, and adding another would stack a duplicate.
            addFragment(CONTENT_RES_ID, RepairpalServiceLocationsListFragment.newInstance(vehicleId, dtcCode, vehicleVin, location, imei), false, false)
        }

    }

    /**
     * Handler for service details selected event
     */
    fun onServiceDetailsSelected(vehicleLocation : Location?, serviceDescription : ServiceDescription, dtcDescription : DtcDescription?, vehicleName : String) {
        // Reached from fragments through RepairpalBaseFragment.repairpalActivity; it puts the
        // details fragment into the same container that holds the list.
        addFragment(CONTENT_RES_ID, RepairpalServiceDetailsFragment.newInstance(vehicleLocation, serviceDescription, dtcDescription, vehicleName), true, true)
    }
}
