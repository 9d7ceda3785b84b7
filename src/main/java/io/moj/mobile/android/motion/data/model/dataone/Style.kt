/*
 * Models one style entry, mapping snake_case JSON keys onto nullable properties, with the nested
 * BasicData parsed as its own object.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves its property null.
 */
data class Style(
    @SerializedName("basic_data") var basicData: BasicData? = null,
    @SerializedName("complete") var complete: String? = null,
    @SerializedName("fleet") var fleet: String? = null,
    @SerializedName("market") var market: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("vehicle_id") var vehicleId: String? = null
)
