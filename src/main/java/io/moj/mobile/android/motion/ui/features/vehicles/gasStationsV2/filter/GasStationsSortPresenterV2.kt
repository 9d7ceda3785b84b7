/*
 * Binds the price and nearby radio buttons to GasStationsSort.selectedSort. The stored order is
 * checked when the presenter is built, and each new pick is saved and reported as type 0.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort

class GasStationsSortPresenterV2(
    root: View, listener: OnRadioButtonChangedListener?
) : GasStationsPresenterV2(root, listener) {

    companion object {
        val mapSort: Map<Int, GasStationsSort> = hashMapOf(
            R.id.radio_price to GasStationsSort.PRICE,
            R.id.radio_nearby to GasStationsSort.NEARBY
        )
    }

    override fun titleResource(): Int = R.string.gas_station_sort_by

    /**
     * Finds the button for the stored sort; first() throws if it is neither PRICE nor NEARBY.
     */
    override fun defaultResourceSelected(): Int = mapSort.filterValues {
        it == GasStationsSort.selectedSort
    }.keys.first()

    override fun markSelection(resId: Int) {
        // For example, checking radio_nearby stores NEARBY, and the base class then notifies with
        // 0.
        GasStationsSort.selectedSort = mapSort.getValue(resId)
    }

    override val propertyType: Int
        get() = GasStationsFilterDialogFragmentV2.EXTRA_SORT_TYPE
}
