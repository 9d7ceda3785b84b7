/*
 * Pairs an exterior color code with its description; color_code maps through SerializedName.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class ExteriorColor(
    @SerializedName("color_code")
    var colorCode: String = "",
    var description: String = ""
)
