/*
 * Opens the location confirmation screen for an AllstateRequest. newInstance stores the request in
 * arguments via newArguments, and vehicle-location mode is on only when that request has a vehicle
 * location.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest

open class ConfirmLocationFragment : BaseConfirmLocationFragment() {
    companion object {
        fun newInstance(allstateRequest: AllstateRequest): ConfirmLocationFragment {
            val fragment = ConfirmLocationFragment()
            fragment.arguments = newArguments(allstateRequest)
            return fragment
        }
    }

    override fun isVehicleLocationMode(): Boolean {
        return allstateRequest?.vehicleLocation != null
    }
}
