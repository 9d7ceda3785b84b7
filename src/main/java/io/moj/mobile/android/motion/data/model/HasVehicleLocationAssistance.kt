package io.moj.mobile.android.motion.data.model

/**
 * Implemented by models that expose VehicleLocationAssistance through a getter that may return null.
 */
interface HasVehicleLocationAssistance {
    fun getVehicleLocationAssistance(): VehicleLocationAssistance?
}
