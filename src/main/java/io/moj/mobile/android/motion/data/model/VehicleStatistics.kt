/*
 * Extends the SDK's statistics value with a vehicle id so it can be handled as a MojioObject,
 * whose getId returns that id. The secondary constructor copies five fuel and range values from an
 * SDK instance.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject

class VehicleStatistics constructor() : io.moj.java.sdk.model.values.VehicleStatistics(), MojioObject {

    private var Id: String? = null

    constructor(vehicleId: String, stats: io.moj.java.sdk.model.values.VehicleStatistics) : this() {
        this.Id = vehicleId
        this.averageFuelEfficiency = stats.averageFuelEfficiency
        this.estimatedFuelLevel = stats.estimatedFuelLevel
        this.estimatedFuelVolume = stats.estimatedFuelVolume
        this.currentRange = stats.currentRange
        this.totalRange = stats.totalRange
    }

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        this.Id = id
    }

    /**
     * Yields for example VehicleStatistics{Id='abc'} followed by the parent's text.
     */
    override fun toString(): String {
        return "VehicleStatistics{" +
                "Id='" + Id + '\''.toString() +
                "} " + super.toString()
    }
}
