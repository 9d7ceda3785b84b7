package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose VehicleLocationAssistance through a non-null property.
 */
interface HasVehicleLocationAssistance {
    val vehicleLocationAssistance: VehicleLocationAssistance
}
