/*
 * Gson-mapped shot code carrying a code, a type and an optional Color.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class ShotCode(
    @SerializedName("code")
    var code: String?,
    @SerializedName("color")
    var color: Color?,
    @SerializedName("type")
    var type: String?
)
