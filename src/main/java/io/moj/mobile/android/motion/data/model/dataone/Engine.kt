/*
 * Engine fields arrive as strings, even cylinders and displacement; SerializedName maps the two
 * snake_case keys, and missing keys stay empty.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class Engine(
    @SerializedName("block_type")
    var blockType: String = "",
    var cylinders: String = "",
    var description: String = "",
    var displacement: String = "",
    @SerializedName("fuel_type")
    var fuelType: String = ""
)
