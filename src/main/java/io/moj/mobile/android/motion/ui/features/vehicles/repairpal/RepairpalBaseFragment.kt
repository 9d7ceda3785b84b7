/*
 * Base for the RepairPal fragments, holding the state they share (VIN, location, DTC code) and
 * building their argument bundle. newArguments writes the DTC key only when a code is given, so
 * reading it back yields null otherwise.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.location.Location
import android.os.Bundle
import io.moj.mobile.android.motion.ui.BaseFragment

abstract class RepairpalBaseFragment : BaseFragment() {

    companion object {

        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_DTC_CODE = "ARG_DTC_CODE"

        const val LOADER_ID_ASSET_DEVICE_MAP = 0

        fun newArguments(vehicleId: String, dtcCode: String?): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                if (dtcCode != null) {
                    putString(ARG_DTC_CODE, dtcCode)
                }
            }
        }
    }

    // Fragment member variables
    protected lateinit var vin: String
    protected var location: Location? = null
    protected var dtcCode: String? = null

    /**
     * The cast is unchecked, so this is valid only while the fragment is attached to a
     * RepairpalActivity.
     */
    protected val repairpalActivity: RepairpalActivity
        get() = activity as RepairpalActivity

}
