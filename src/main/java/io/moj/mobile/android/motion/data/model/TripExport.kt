package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

/**
 * Serialized with Gson using capitalized keys. The vehicles array uses reference equality in the
 * generated equals and hashCode.
 */
data class TripExport(
    @SerializedName("StartDate")
    val startDate: String,
    @SerializedName("EndDate")
    val endDate: String,
    @SerializedName("TimeOffset")
    val timeOffset: String,
    @SerializedName("Format")
    val format: String,
    @SerializedName("Vehicles")
    val vehicles: Array<String>,
    @SerializedName("Metric")
    val metric: Boolean)
