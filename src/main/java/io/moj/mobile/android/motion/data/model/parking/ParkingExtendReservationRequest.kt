package io.moj.mobile.android.motion.data.model.parking

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.utils.TimeUtils

/**
 * Holds the ISO-style timestamps sent as JSON; setters take strings, while getters return epoch
 * millis.
 */
class ParkingExtendReservationRequest {

    @SerializedName("ExpectedStartTimestamp")
    private var startTimestamp: String? = null
    @SerializedName("ExpectedEndTimestamp")
    private var endTimestamp: String? = null

    /**
     * Throws if the timestamp was never set or cannot be parsed.
     */
    fun getStartTimestamp(): Long {
        return TimeUtils.convertTimestampToMillis(this.startTimestamp)!!
    }

    fun setStartTimestamp(startTimestamp: String) {
        this.startTimestamp = startTimestamp
    }

    fun getEndTimestamp(): Long {
        return TimeUtils.convertTimestampToMillis(this.endTimestamp)!!
    }

    fun setEndTimestamp(endTimestamp: String) {
        this.endTimestamp = endTimestamp
    }
}
