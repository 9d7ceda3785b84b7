/*
 * Holds a GPS fix that Gson parses from capitalized JSON keys. Every field is nullable, so absent
 * keys stay null. timestampAsLong converts between the timestamp string and epoch millis through
 * TimeUtils, and toLatLng turns the coordinates into a Maps LatLng.
 */
package io.moj.mobile.android.motion.data.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.java.sdk.utils.TimeUtils

class Location {

    @SerializedName("Latitude")
    var lat: Double? = null
    @SerializedName("Longitude")
    var lng: Double? = null
    @SerializedName("Address")
    var address: String? = null
    // Horizontal accuracy
    @SerializedName("HError")
    var hError: Float? = null
    // Vertical accuracy
    @SerializedName("VError")
    var vError: Float? = null
    @SerializedName("Timestamp")
    var timestamp: String? = null
    @SerializedName("Heading")
    var heading: Float? = null
    @SerializedName("Altitude")
    var altitude: Float? = null
    @SerializedName("Accuracy")
    var accuracy: Double? = null

    /**
     * Has no SerializedName, so Gson maps it from the key "status".
     */
    var status: List<GPSStatus>? = null

    /**
     * Reading this returns 0 when the timestamp cannot be converted. Writing it replaces the
     * timestamp string.
     */
    var timestampAsLong: Long
        get() = TimeUtils.convertTimestampToMillis(timestamp) ?: 0
        set(timestampLong) {
            this.timestamp = TimeUtils.convertMillisToTimestamp(timestampLong)
        }

    constructor() {}

    constructor(time: String) {
        this.timestamp = time
    }

    constructor(lat: Double, lng: Double) {
        this.lat = lat
        this.lng = lng
    }

    /**
     * Missing coordinates become 0.0, so a location with no fix maps to (0, 0). Check isNull
     * before plotting.
     */
    fun toLatLng(): LatLng {
        return LatLng(
                lat ?: 0.0,
                lng ?: 0.0
        )
    }

}
