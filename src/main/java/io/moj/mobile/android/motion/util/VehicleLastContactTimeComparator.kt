/*
 * Orders vehicles by last contact time, newest first. Null vehicles and vehicles without a time
 * are placed after all others.
 */
package io.moj.mobile.android.motion.util

import io.moj.java.sdk.model.Vehicle
import java.util.Comparator

/**
 * Vehicle comparator class that compares two vehicles by last contact time.
 */
class VehicleLastContactTimeComparator : Comparator<Vehicle> {
    override fun compare(lhs: Vehicle?, rhs: Vehicle?): Int {
        return if ((lhs == null || lhs.lastContactTime == null) && (rhs == null || rhs.lastContactTime == null)) {
            0
        } else if (lhs == null || lhs.lastContactTime == null) {
            1
        } else if (rhs == null || rhs.lastContactTime == null) {
            -1
        } else {
            // The comparison is reversed to get descending order: an lhs time of 200 and an rhs
            // time of 100 give -1, so the later contact sorts first.
            if (rhs.lastContactTime!! < lhs.lastContactTime!!) -1 else if (rhs.lastContactTime!! == lhs.lastContactTime!!) 0 else 1
        }
    }
}
