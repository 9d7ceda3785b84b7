/*
 * Orders for the gas station list, each with a short string and a display string.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import io.moj.mobile.android.motion.R

enum class GasStationsSort(val nameRes: Int, val displayedRes: Int) {
    NEARBY(R.string.gas_stations_sort_nearby, R.string.gas_stations_sort_by_nearby),
    PRICE(R.string.gas_stations_sort_price, R.string.gas_stations_sort_by_price);

    companion object {
        /**
         * Shared, mutable choice that defaults to PRICE.
         */
        var selectedSort: GasStationsSort = PRICE
    }
}
