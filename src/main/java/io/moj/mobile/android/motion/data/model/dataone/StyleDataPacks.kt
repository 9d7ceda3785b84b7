/*
 * Holds one String value per named pack; annotated properties read snake_case keys, and the rest
 * read keys matching their own names.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and keys missing from
 * the JSON keep the empty string.
 */
data class StyleDataPacks(
    @SerializedName("basic_data") var basicData: String = "",
    var colors: String = "",
    var engines: String = "",
    @SerializedName("fuel_efficiency") var fuelEfficiency: String = "",
    @SerializedName("installed_equipment") var installedEquipment: String = "",
    @SerializedName("optional_equipment") var optionalEquipment: String = "",
    var pricing: String = "",
    @SerializedName("safety_equipment") var safetyEquipment: String = "",
    var specifications: String = "",
    var transmissions: String = "",
    var warranties: String = ""
)
