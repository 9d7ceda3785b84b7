package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation

/**
 * Receives taps on cards in the map's bottom sheet.
 */
interface GasStationBottomClickListener {
    /**
     * Called when a gas station card in the bottom sheet is clicked
     */
    fun onGasStationCardClicked(gasStation: HistoryGasStation)
}
