/*
 * Holds driver's licence details for a Document, read by Gson with the JSON key "class" mapped to
 * licenseClass; every field is nullable, so absent keys stay null.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

data class DriversLicense(
    val address: String? = null,
    @SerializedName("class")
    val licenseClass: String? = null,
    val expirationDate: String? = null,
    val eyeColor: String? = null,
    val hairColor: String? = null,
    val height: Int? = null,
    val restrictions: List<String>? = null,
    val sex: String? = null,
    val weight: Int? = null
)
