/*
 * Fuel grades as named in JSON; GasStation finds prices and timestamps by these constants.
 */
package io.moj.mobile.android.motion.data.model.gas_stations

import com.google.gson.annotations.SerializedName

enum class SortByProduct {
    @SerializedName("Unleaded") Unleaded,
    @SerializedName("Midgrade") Midgrade,
    @SerializedName("Premium") Premium,
    @SerializedName("Diesel") Diesel,
}
