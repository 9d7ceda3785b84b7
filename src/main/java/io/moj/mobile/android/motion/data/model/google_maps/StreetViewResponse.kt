package io.moj.mobile.android.motion.data.model.google_maps

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson model of a Street View metadata reply; every field is nullable because any key may be
 * absent from the JSON.
 */
class StreetViewResponse {

    @SerializedName("status")
    var status: String? = null
    @SerializedName("copyright")
    var copyright: String? = null
    @SerializedName("date")
    var date: String? = null
    @SerializedName("location")
    var location: GoogleLatLng? = null
    @SerializedName("pano_id")
    var pano_id: String? = null

    data class GoogleLatLng(
        @SerializedName("lat")
        var lat: Float? = null,
        @SerializedName("lng")
        var lng: Float? = null
    ) : Serializable
}
