/*
 * Request body for creating a parking reservation, serialized by Gson. Callers set times as epoch
 * millis; the Long properties convert them into the private timestamp strings, which are the
 * fields Gson actually sends.
 */
package io.moj.mobile.android.motion.data.model.parking

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.utils.TimeUtils

class ParkingReservationRequest {

    @SerializedName("ParkingLocationId")
    var popId: String? = null

    /**
     * No backing field exists here, so Gson skips it; reading before a value is set throws
     * NullPointerException.
     */
    var startTimestamp: Long
        get() = TimeUtils.convertTimestampToMillis(startTimestampString)!!
        set(startTimestamp) {
            this.startTimestampString = TimeUtils.convertMillisToTimestamp(startTimestamp)
        }

    var endTimestamp: Long
        get() = TimeUtils.convertTimestampToMillis(endTimestampString)!!
        set(endTimestamp) {
            this.endTimestampString = TimeUtils.convertMillisToTimestamp(endTimestamp)
        }

    @SerializedName("PaymentMethodId")
    var paymentMethodId: String? = null

    @SerializedName("LicensePlateCountryCode")
    var countryCode: String? = null

    @SerializedName("LicensePlate")
    var licensePlate: String? = null

    @SerializedName("ExpectedStartTimestamp")
    private var startTimestampString: String? = null

    @SerializedName("ExpectedEndTimestamp")
    private var endTimestampString: String? = null
}
