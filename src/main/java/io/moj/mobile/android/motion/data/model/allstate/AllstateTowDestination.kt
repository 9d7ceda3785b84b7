/*
 * Describes one candidate tow destination read from server JSON by Gson: address, place id, cost,
 * opening state, location, name, phone and rating.
 */
package io.moj.mobile.android.motion.data.model.allstate

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.data.model.MojioLatLng

class AllstateTowDestination {
    @SerializedName("Address")
    var address: String? = null
    /**
     * Keys missing from the JSON keep these initial values: 0.0 cost, 0 rating, false for OpenNow
     * and null elsewhere.
     */
    @SerializedName("Cost")
    var cost: Double = 0.toDouble()
    @SerializedName("GooglePlaceId")
    var googlePlaceId: String? = null
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("ImageUri")
    var imageUri: String? = null
    @SerializedName("OpenNow")
    var isOpenNow: Boolean = false
    @SerializedName("Location")
    var location: MojioLatLng? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("PhoneNumber")
    var phoneNumber: String? = null
    @SerializedName("Rating")
    var rating: Float = 0.toFloat()
}
