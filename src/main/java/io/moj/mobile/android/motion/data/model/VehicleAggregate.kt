package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.Aggregate

/**
 * VehicleAggregate class
 *
 */
class VehicleAggregate : Aggregate, MojioObject {
    /**
     * Get Vehicle Id
     *
     * @return Vehicle Id
     */
    var vehicleId: String? = null

    /**
     * Get Measure
     *
     * @return Measure
     */
    var measure: String? = null

    /**
     * Get Scope
     *
     * @return Scope
     */
    var scope: String? = null

    /**
     * default no arg constructor for serialization
     */
    constructor() : super()

    /**
     * Declared after the no-arg constructor but still initialized to null before either
     * constructor body runs.
     */
    private var Id: String? = null

    /**
     * Set Id
     *
     * @param id Id
     */
    fun setId(id: String) {
        this.Id = id
    }

    /**
     * constructor
     *
     * @param vehicleId Vehicle Id
     * @param measure Measure
     * @param scope Scope
     * @param data Aggregate data
     */
    constructor(vehicleId: String, measure: String, scope: String?, data: Aggregate) : super() {
        this.vehicleId = vehicleId
        this.measure = measure
        this.scope = scope
        this.average = data.average
        this.date = data.date
        this.endDate = data.endDate
        this.min = data.min
        this.max = data.max
        units = data.units
        count = data.count
        total = data.total
        tripCount = data.tripCount
        // Composite key "vehicleId:measure:date[:scope]", for example "v1:Speed:<date>:Day"; the
        // scope segment is omitted when scope is null, so records differing only by scope stay
        // distinct.
        Id = vehicleId + ":" + measure + ":" + data.date + if (scope == null) "" else ":$scope"
    }

    override fun getId(): String? {
        return Id
    }

    /**
     * toString
     *
     * @return toString
     */
    override fun toString(): String {
        return ("VehicleAggregate{" +
                "Id='" + Id + '\'' +
                ", VehicleId='" + vehicleId + '\'' +
                ", Measure='" + measure + '\'' +
                ", Scope='" + scope + '\'' +
                "} " + super.toString())
    }

    /**
     * Capitalized field names, likely used as query or storage keys matching the serialized
     * properties.
     */
    companion object {
        val VEHICLE_ID = "VehicleId"
        val MEASURE = "Measure"
        val DATE = "Date"
        val SCOPE = "Scope"
    }
}
