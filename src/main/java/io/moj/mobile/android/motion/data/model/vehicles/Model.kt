/*
 * Gson-mapped vehicle model; the JSON key "model" fills the name property.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class Model(
    @SerializedName("model")
    var name: String?,
    @SerializedName("year")
    var year: String?
)
