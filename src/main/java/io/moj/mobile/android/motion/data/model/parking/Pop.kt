/*
 * Describes a parking location with its identifiers, text, amenity list, photo reference,
 * coordinates and address. Gson fills it from the capitalized JSON keys, and it is Serializable so
 * it can be passed whole between components. Every parameter has a default, so a no-argument
 * constructor also exists, and the class is open for subclasses.
 */
package io.moj.mobile.android.motion.data.model.parking

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.data.model.MojioLatLng

import java.io.Serializable

open class Pop(
        id: String? = null,
        locationId: String? = null,
        details: String? = null,
        name: String? = null,
        amenities: Array<String>? = null,
        facilityPhoto: String? = null,
        geolocation: MojioLatLng? = null,
        address: String? = null
) : Serializable {
    @SerializedName("Id")
    var id: String? = id

    @SerializedName("LocationId")
    var locationId: String? = locationId

    @SerializedName("Details")
    var details: String? = details

    @SerializedName("Name")
    var name: String? = name

    /**
     * The key must match the payload spelling exactly. Changing it leaves amenities null without
     * any error.
     */
    @SerializedName("Ammenities")
    var amenities: Array<String>? = amenities

    @SerializedName("FacilityPhoto")
    var facilityPhoto: String? = facilityPhoto

    @SerializedName("Geolocation")
    var geolocation: MojioLatLng? = geolocation

    @SerializedName("Address")
    var address: String? = address
}
