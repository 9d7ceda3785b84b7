/*
 * Gson-mapped parking location that extends Pop with an optional availability block from the
 * AvailabilityDetails key; both classes are Serializable so the object can be written whole.
 */
package io.moj.mobile.android.motion.data.model.parking

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ParkingPop(
    @SerializedName("AvailabilityDetails") var availabilityDetails: ParkingPop.Availability? = null
) : Pop(),
    Serializable {

    /**
     * Every field is nullable, so missing JSON keys stay null.
     */
    data class Availability(
        @SerializedName("StartTime") var startTime: String? = null,
        @SerializedName("EndTime") var endTime: String? = null,
        @SerializedName("AvailableNumberOfSpaces") var availableNumberOfSpaces: Int? = null,
        @SerializedName("Amount") var expectedAmount: Double? = null,
        @SerializedName("Currency") var expectedCurrency: String? = null,
        @SerializedName("Available") var parkingAvailable: Boolean? = null,
        @SerializedName("Type") var productType: String? = null
    ) : Serializable
}
