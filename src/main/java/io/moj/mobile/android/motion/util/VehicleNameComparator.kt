/*
 * Orders vehicles by display name, ignoring case, with null vehicles after all others.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import java.util.Comparator

/**
 * Vehicle comparator class that compares two vehicles by their name/nickname.
 */
class VehicleNameComparator(private val context: Context) : Comparator<Vehicle> {
    override fun compare(lhs: Vehicle?, rhs: Vehicle?): Int {
        return if (lhs == null && rhs == null) {
            0
        } else if (lhs == null) {
            1
        } else if (rhs == null) {
            -1
        } else {
            val lhsNickname = VehicleUtils.normalizeVehicleName(context, lhs)
            val rhsNickname = VehicleUtils.normalizeVehicleName(context, rhs)
            // Names come from normalizeVehicleName, so vehicles without a nickname compare by
            // make, model and year or by the default name.
            lhsNickname.compareTo(rhsNickname, true)
        }
    }
}
