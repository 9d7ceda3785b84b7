/*
 * Holds a latitude/longitude pair read from JSON; both coordinates stay null when their keys are
 * absent.
 */
package io.moj.mobile.android.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ServiceLocation(
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null
) : Serializable
