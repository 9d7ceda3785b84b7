/*
 * Holds a driver's details as Gson decodes them, with each field mapped from a capitalized JSON
 * key. Every field is nullable and starts null, so any key missing from the JSON leaves its field
 * null.
 */
package io.moj.mobile.android.motion.data.model.allstate

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.data.model.MojioLatLng

import java.io.Serializable

class AllstateDriver : Serializable {
    @SerializedName("CurrentGeolocation")
    var currentGeolocation: MojioLatLng? = null

    @SerializedName("Eta")
    var eta: Double? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("ContactNumber")
    var contactNumber: String? = null

    @SerializedName("ProfileImageUri")
    var profileImageUri: String? = null
}
