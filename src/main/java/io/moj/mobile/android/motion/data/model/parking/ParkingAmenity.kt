package io.moj.mobile.android.motion.data.model.parking

import android.text.TextUtils

import io.moj.mobile.android.motion.R

/**
 * key is the string the server sends; stringResId is the label shown for it.
 */
enum class ParkingAmenity private constructor(private val key: String, val stringResId: Int) {
    OVERNIGHT_PARKING("OvernightParking", R.string.parking_amenity_overnight),
    PARKING_24_7("24/7Parking", R.string.parking_amenity_24_7_parking),
    RESERVABLE("Reservable", R.string.parking_amenity_reservable),
    ATTENDED_PARKING("AttendedParking", R.string.parking_amenity_attended_parking),
    COVERED_PARKING("CoveredParking", R.string.parking_amenity_covered_parking);

    companion object {

        /**
         * Returns null for an unknown key, so new server amenities are skipped rather than
         * failing. Matching is exact and case-sensitive.
         */
        fun fromKey(key: String): ParkingAmenity? {
            for (amenity in values()) {
                if (TextUtils.equals(key, amenity.key)) {
                    return amenity
                }
            }
            return null
        }
    }
}
