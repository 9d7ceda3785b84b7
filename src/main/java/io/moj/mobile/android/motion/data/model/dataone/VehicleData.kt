/*
 * Holds the styles Gson reads from the JSON key us_styles or its alternate supplemental_styles;
 * the list stays null when neither key appears.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class VehicleData (
    @SerializedName(value = "us_styles", alternate = arrayOf("supplemental_styles")) var styles: MutableList<Style>? = null
)
