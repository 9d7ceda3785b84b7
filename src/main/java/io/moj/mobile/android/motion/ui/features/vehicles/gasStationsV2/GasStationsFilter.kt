/*
 * Fuel grades a station list can be filtered by, each with its display string.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import io.moj.mobile.android.motion.R

enum class GasStationsFilter(val nameRes: Int) {
    Unleaded(R.string.gas_stations_sort_filter_regular),
    Midgrade(R.string.gas_stations_sort_filter_midgrade),
    Premium(R.string.gas_stations_sort_filter_premium),
    Diesel(R.string.gas_stations_sort_filter_diesel);

    companion object {
        /**
         * Shared, mutable choice that starts at Unleaded.
         */
        var selectedFilter: GasStationsFilter = Unleaded
    }
}
