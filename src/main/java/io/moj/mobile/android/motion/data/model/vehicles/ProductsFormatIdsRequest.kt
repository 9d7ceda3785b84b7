/*
 * Wraps a list of product IDs whose text form is comma-joined.
 */
package io.moj.mobile.android.motion.data.model.vehicles

data class ProductsFormatIdsRequest(
    val productIds: List<String>,
) {

    /**
     * For example, listOf("a", "b") becomes "a,b", with no spaces added.
     */
    override fun toString(): String {
        return productIds.joinToString(separator = ",")
    }
}
