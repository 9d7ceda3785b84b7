/*
 * Gson model of a vehicle's colour as optional OEM colour, colour name, url and rgb strings, all
 * null by default.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class VehicleSimpleDescription(
    @SerializedName("oemColor")
    var oemColor: String? = null,

    @SerializedName("color")
    var color: String? = null,

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("rgb")
    var rgb: String? = null,
)
