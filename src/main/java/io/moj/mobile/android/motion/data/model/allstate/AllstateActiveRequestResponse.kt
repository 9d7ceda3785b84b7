/*
 * Adds the vehicle VIN to a request response, and the constant names that field.
 */
package io.moj.mobile.android.motion.data.model.allstate

import java.io.Serializable

class AllstateActiveRequestResponse : AllstateRequestResponse(), Serializable {
    var vehicleVin: String? = null

    companion object {
        const val VEHICLE_VIN = "vehicleVin"
    }
}
