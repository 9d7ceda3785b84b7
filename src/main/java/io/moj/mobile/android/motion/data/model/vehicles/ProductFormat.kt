/*
 * Gson-mapped product format holding its assets; Product.getPrioritizedProductFormats matches
 * formats by id and keeps only those with at least one asset URL.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

/**
 * Width and height arrive as strings, so they must be parsed before numeric use.
 */
data class ProductFormat(
    @SerializedName("angle")
    var angle: String?,
    @SerializedName("assets")
    var assets: List<ColorAsset> = listOf(),
    @SerializedName("code")
    var code: String?,
    @SerializedName("created")
    var created: String?,
    @SerializedName("height")
    var height: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("modified")
    var modified: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("width")
    var width: String?,
)
