/*
 * Gson-mapped asset that pairs a URL with its ShotCode; either may be null.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class ColorAsset(
    @SerializedName("shotCode")
    var shotCode: ShotCode?,
    @SerializedName("url")
    var url: String?
)
