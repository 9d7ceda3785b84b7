package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a product and its formats; productFormats defaults to empty rather than null when
 * built in Kotlin.
 */
data class Product(
    @SerializedName("created")
    var created: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("modified")
    var modified: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("productFormats")
    var productFormats: List<ProductFormat> = listOf(),
    @SerializedName("type")
    var type: String?,
) {
    /**
     * Returns the product formats matching the first product ID that has any format with an asset URL
     * If none of the product formats matching a product ID has a URL
     * it goes on to the next product ID in the productIds list, in the given order
     * If it goes through all the productIds without finding any product format, it returns an empty list
     */
    fun getPrioritizedProductFormats(productIds: List<String>): List<ProductFormat> {
        // Order of productIds is the priority order; the first ID with a usable format wins and
        // later IDs are never examined.
        for (productId in productIds) {
            // A format counts only if its id matches and at least one asset has a non-null url,
            // e.g. ids ["a","b"] with only "b" having urls returns the "b" formats.
            val productFormats = productFormats
                .filter { it.id == productId }
                .filter { productFormat -> productFormat.assets.any { it.url != null } }
            if (productFormats.isNotEmpty()) return productFormats
        }

        // Reached for an empty productIds list or when no ID has a format with a url.
        return emptyList()
    }

}
