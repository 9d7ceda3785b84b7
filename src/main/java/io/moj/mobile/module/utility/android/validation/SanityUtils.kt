/*
 * Null-safe checks and accessors for SDK measurement values, locations, booleans, phone numbers
 * and intervals. A measurement may carry a base unit/value pair and a display unit/value pair. The
 * isNull overloads decide whether a usable reading exists. The getValue and getUnit overloads pick
 * the base pair when both its unit and value are set, otherwise the display pair, otherwise null.
 * For each type, getValue and getUnit test the same conditions in the same order, so a value and a
 * unit fetched separately come from the same pair. The object holds no state, so its methods can
 * be called in any order.
 */
package io.moj.mobile.module.utility.android.validation

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.enums.FuelEfficiencyUnit
import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.enums.VolumeUnit
import io.moj.java.sdk.model.values.BooleanState
import io.moj.java.sdk.model.values.DeviceMeasurement
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.FuelEfficiency
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.java.sdk.model.values.Heading
import io.moj.java.sdk.model.values.Interval
import io.moj.java.sdk.model.values.Location
import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.java.sdk.model.values.Speed
import io.moj.java.sdk.model.values.Voltage
import io.moj.java.sdk.model.values.Volume

object SanityUtils {

    /**
     * Takes a non-null Speed, so the answer reflects only the unit and value checks of
     * isNull(Speed), not whether the reference exists.
     */
    fun isNotNull(speed: Speed): Boolean {
        return !isNull(speed)
    }

    fun isNotNull(distance: Distance): Boolean {
        return !isNull(distance)
    }

    /**
     * Returns true when either value or baseValue is set; the unit fields are not checked here.
     */
    fun isMeasurementNotNull(measurement: DeviceMeasurement): Boolean {
        return !isMeasurementNull(measurement)

    }

    /**
     * Shows the rule shared by the typed isNull overloads. Once the generic check passes, a set
     * base unit makes baseValue the only field that matters; without a base unit, both the display
     * unit and the value must be set. Example: base unit set, baseValue 12 and value null gives
     * false; no base unit, fuelLevelUnit null and value 40 gives true.
     */
    fun isNull(measurement: FuelLevel?): Boolean {
        if (isMeasurementNull(measurement)) {
            return true
        }

        // The !! cannot throw here because isMeasurementNull has already returned true for a null
        // argument.
        return if (measurement!!.baseFuelLevelUnit == null) {
            measurement.fuelLevelUnit == null || measurement.value == null
        } else {
            measurement.baseValue == null
        }
    }

    fun isNull(measurement: FuelEfficiency?): Boolean {
        if (isMeasurementNull(measurement)) {
            return true
        }

        return if (measurement!!.baseFuelEfficiencyUnit == null) {
            measurement.fuelEfficiencyUnit == null || measurement.value == null
        } else {
            measurement.baseValue == null
        }
    }

    fun isNull(measurement: Volume?): Boolean {
        if (isMeasurementNull(measurement)) {
            return true
        }

        return if (measurement!!.baseVolumeUnit == null) {
            measurement.volumeUnit == null || measurement.value == null
        } else {
            measurement.baseValue == null
        }
    }

    fun isNull(measurement: Voltage?): Boolean {
        if (isMeasurementNull(measurement)) {
            return true
        }

        return if (measurement!!.baseVoltageUnit == null) {
            measurement.voltageUnit == null || measurement.value == null
        } else {
            measurement.baseValue == null
        }
    }

    fun isNull(measurement: Speed?): Boolean {
        if (isMeasurementNull(measurement)) {
            return true
        }

        return if (measurement!!.baseSpeedUnit == null) {
            measurement.speedUnit == null || measurement.value == null
        } else {
            measurement.baseValue == null
        }
    }

    fun isNull(measurement: Distance?): Boolean {
        if (isMeasurementNull(measurement)) {
            return true
        }

        return if (measurement!!.baseDistanceUnit == null) {
            measurement.distanceUnit == null || measurement.value == null
        } else {
            measurement.baseValue == null
        }
    }

    /**
     * A location counts as missing unless both coordinates are present; a latitude of 0 still
     * counts as present.
     */
    fun isNull(location: Location?): Boolean {
        return location == null || location.lat == null || location.lng == null
    }

    /**
     * Null and empty are treated alike, so callers can skip a separate null check.
     */
    fun isEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    fun isEmpty(map: Map<*, *>?): Boolean {
        return map == null || map.isEmpty()
    }

    /**
     * The first branch needs both baseDistanceUnit and baseValue. If the base unit is set but
     * baseValue is null, the display pair is tried next. Example: base unit set, baseValue null,
     * distanceUnit set and value 5 returns 5.
     */
    fun getValue(measurement: Distance?): Float? {
        return when {
            measurement?.baseDistanceUnit != null && measurement.baseValue != null -> measurement.baseValue
            measurement?.distanceUnit != null && measurement.value != null -> measurement.value
            else -> null
        }
    }

    fun getValue(measurement: Speed?): Float? {
        return when {
            measurement?.baseSpeedUnit != null && measurement.baseValue != null -> measurement.baseValue
            measurement?.speedUnit != null && measurement.value != null -> measurement.value
            else -> null
        }
    }

    fun getValue(measurement: Voltage?): Float? {
        return when {
            measurement?.baseVoltageUnit != null && measurement.baseValue != null -> measurement.baseValue
            measurement?.voltageUnit != null && measurement.value != null -> measurement.value
            else -> null
        }
    }

    /**
     * Checks the same conditions in the same order as getValue(Distance), so the returned unit
     * belongs to the value that call returns.
     */
    fun getUnit(measurement: Distance?): DistanceUnit? {
        return when {
            measurement?.baseDistanceUnit != null && measurement.baseValue != null -> measurement.baseDistanceUnit
            measurement?.distanceUnit != null && measurement.value != null -> measurement.distanceUnit
            else -> null
        }
    }

    fun getValue(measurement: Heading?): Float? {
        return when {
            measurement?.baseHeadingUnit != null && measurement.baseValue != null -> measurement.baseValue
            measurement?.headingUnit != null && measurement.value != null -> measurement.value
            else -> null
        }
    }

    /**
     * Null maps to 0 so callers get a plain Int; afterwards a real 0 and a missing value cannot be
     * told apart.
     */
    fun getValue(value: Int?): Int {
        return value ?: 0
    }

    fun getValue(value: Float?): Float {
        return value ?: 0f
    }

    fun getUnit(measurement: Speed?): SpeedUnit? {
        return when {
            measurement?.baseSpeedUnit != null && measurement.baseValue != null -> measurement.baseSpeedUnit
            measurement?.speedUnit != null && measurement.value != null -> measurement.speedUnit
            else -> null
        }
    }

    /**
     * Unlike the other measurement getValue overloads, this one widens the chosen value to Double.
     * The !! is guarded by the baseValue check in the same branch.
     */
    fun getValue(measurement: FuelLevel?): Double? {
        return when {
            measurement?.baseFuelLevelUnit != null && measurement.baseValue != null -> measurement.baseValue!!.toDouble()
            measurement?.fuelLevelUnit != null && measurement.value != null -> measurement.value?.toDouble()
            else -> null
        }
    }

    fun getValue(measurement: FuelEfficiency?): Float? {
        return when {
            measurement?.baseFuelEfficiencyUnit != null && measurement.baseValue != null -> measurement.baseValue
            measurement?.fuelEfficiencyUnit != null && measurement.value != null -> measurement.value
            else -> null
        }
    }

    fun getValue(measurement: Volume?): Float? {
        return when {
            measurement?.baseVolumeUnit!= null && measurement.baseValue != null -> measurement.baseValue
            measurement?.volumeUnit != null && measurement.value != null -> measurement.value
            else -> null
        }
    }

    fun getUnit(measurement: Voltage?): VoltageUnit? {
        return when {
            measurement?.baseVoltageUnit != null && measurement.baseValue != null -> measurement.baseVoltageUnit
            measurement?.voltageUnit != null && measurement.value != null -> measurement.voltageUnit
            else -> null
        }
    }

    fun getUnit(measurement: FuelEfficiency?): FuelEfficiencyUnit? {
        return when {
            measurement?.baseFuelEfficiencyUnit != null && measurement.baseValue != null -> measurement.baseFuelEfficiencyUnit
            measurement?.fuelEfficiencyUnit != null && measurement.value != null -> measurement.fuelEfficiencyUnit
            else -> null
        }
    }

    fun getUnit(measurement: Volume?): VolumeUnit? {
        return when {
            measurement?.baseVolumeUnit != null && measurement.baseValue != null -> measurement.baseVolumeUnit
            measurement?.volumeUnit != null && measurement.value != null -> measurement.volumeUnit
            else -> null
        }
    }

    fun isNull(state: BooleanState?): Boolean {
        return state == null || state.value == null
    }

    /**
     * A null state or a null value counts as false, so only an explicit true returns true.
     */
    fun isTrue(state: BooleanState?): Boolean {
        return state != null && state.value != null && state.value!!
    }

    fun isTrue(state: Boolean?): Boolean {
        return state != null && state
    }

    /**
     * Because && binds tighter than ||, this reads as null, or both value and baseValue null.
     * Having either one of the two set is enough to count as present.
     */
    fun isMeasurementNull(measurement: DeviceMeasurement?): Boolean {
        return measurement == null || measurement.value == null && measurement.baseValue == null
    }

    /**
     * A phone number is treated as missing when its verified flag is null, even if the number
     * itself is set.
     */
    fun isNull(measurement: PhoneNumber?): Boolean {
        return measurement == null || measurement.phoneNumber == null || measurement.verified == null
    }

    fun areEqual(x: String?, y: String?): Boolean {
        return x == y
    }

    /**
     * Two nulls pass the first test, and a single null fails both tests. The compareTo branch also
     * treats two NaN values as equal, which the == test alone does not.
     */
    fun areEqual(lhs: Double?, rhs: Double?): Boolean {
        return lhs == rhs || lhs != null && rhs != null && lhs.compareTo(rhs) == 0
    }

    /**
     * Equal references, including two nulls, return true at once, and a single null returns false.
     * Otherwise the four fields are compared pairwise through the areEqual overloads, each of
     * which counts two null fields as equal.
     */
    fun areEqual(one: Interval?, two: Interval?): Boolean {
        if (one == two) {
            return true
        } else if (one == null || two == null) {
            return false
        }

        val oneType = one.intervalType
        val oneValue = one.value
        val oneUnits = one.units
        val oneInitial = one.initialValue

        val twoType = two.intervalType
        val twoValue = two.value
        val twoUnits = two.units
        val twoInitial = two.initialValue

        return SanityUtils.areEqual(oneType, twoType) &&
                SanityUtils.areEqual(oneValue, twoValue) &&
                SanityUtils.areEqual(oneUnits, twoUnits) &&
                SanityUtils.areEqual(oneInitial, twoInitial)
    }

}
