/*
 * Gson maps a vehicle colour record; any field may be null when its JSON key is absent.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class Color(
    @SerializedName("oem_name")
    var oemName: String?,
    @SerializedName("rgb1")
    var rgb1: String?,
    @SerializedName("simple_name")
    var simpleName: String?
)
