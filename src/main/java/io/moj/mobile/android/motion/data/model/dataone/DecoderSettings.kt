/*
 * Gson maps the snake_case JSON keys onto these properties through SerializedName, while display,
 * styles and version match their keys by name, and each default covers a missing key.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class DecoderSettings(
    @SerializedName("common_data")
    var commonData: String = "",
    @SerializedName("common_data_packs")
    var commonDataPacks: CommonDataPacks = CommonDataPacks(),
    var display: String = "",
    @SerializedName("style_data_packs")
    var styleDataPacks: StyleDataPacks = StyleDataPacks(),
    var styles: String = "",
    var version: String = ""
)
