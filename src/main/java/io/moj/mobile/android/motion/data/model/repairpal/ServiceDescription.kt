/*
 * Holds one service shop entry that Gson fills from JSON keys matching each property. Every field
 * is nullable and defaults to null, so missing keys stay null. Serializable lets instances,
 * including the nested location, pass through Java serialization.
 */
package io.moj.mobile.android.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ServiceDescription(
    @SerializedName("name") var name: String? = null,
    @SerializedName("displayAddress") var displayAddress: String? = null,
    @SerializedName("phoneNumber") var phoneNumber: String? = null,
    @SerializedName("location") var location: ServiceLocation? = null,
    @SerializedName("profileUrl") var profileUrl: String? = null,
    @SerializedName("appointmentUrl") var appointmentUrl: String? = null,
    @SerializedName("rating") var rating: Double? = null,
    @SerializedName("services") var services: List<String>? = null,
    @SerializedName("amenities") var amenities: List<String>? = null
) : Serializable
