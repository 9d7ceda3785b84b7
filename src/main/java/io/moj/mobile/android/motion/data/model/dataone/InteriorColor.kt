/*
 * Same shape as the exterior color: color_code maps via SerializedName, description by name.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class InteriorColor(
    @SerializedName("color_code")
    var colorCode: String = "",
    var description: String = ""
)
