/*
 * Holds three text fields read from JSON (description, speeds and type), each left empty when its
 * key is absent.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class Transmission(
    var description: String = "",
    @SerializedName("trans_speeds") var transSpeeds: String = "",
    @SerializedName("trans_type") var transType: String = ""
)
