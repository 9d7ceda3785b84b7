package io.moj.mobile.android.motion.data.model.values

import com.google.gson.annotations.SerializedName

/**
 * An image stored on the image server.
 */
class Image {
    /**
     * Keys are matched in PascalCase only; a lowercase key leaves the field null.
     */
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Url")
    var url: String? = null

    @SerializedName("Hex")
    var hex: String? = null
}
