/*
 * Holds a gas station chosen in search, together with its display name, its address and an
 * optional price. It reports itself as the Gas kind of search history entry.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.util.gson.GsonRequired
import io.moj.mobile.android.motion.util.gson.RequiredNonNull

data class HistoryGasStation(
    @field:RequiredNonNull val gasStation: GasStation,
    @field:RequiredNonNull val name: String,
    @field:RequiredNonNull val address: String,
    var price: String?
) : HistorySearchable, GsonRequired {
    override fun getType(): HistorySearchable.SearchHistoryType {
        return HistorySearchable.SearchHistoryType.Gas
    }
}
