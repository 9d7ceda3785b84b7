/*
 * Binds the fuel-grade radio buttons to the shared GasStationsFilter.selectedFilter value. The
 * matching button is checked from that value when the presenter is built, and each later check
 * writes the mapped grade back and reports type 1.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter

class GasStationsFilterPresenterV2(
    root: View, listener: OnRadioButtonChangedListener?
) : GasStationsPresenterV2(root, listener) {

    companion object {
        /**
         * Maps radio ids to fuel grades; the regular button stands for Unleaded.
         */
        val mapFilter: Map<Int, GasStationsFilter> =
            hashMapOf(
                R.id.radio_regular to GasStationsFilter.Unleaded,
                R.id.radio_premium to GasStationsFilter.Premium,
                R.id.radio_midgrade to GasStationsFilter.Midgrade,
                R.id.radio_diesel to GasStationsFilter.Diesel
            )

    }

    override fun titleResource(): Int = R.string.gas_station_show_prices_for

    /**
     * Picks the id whose grade equals the current selection; first() throws if the selection is
     * not one of the four mapped grades.
     */
    override fun defaultResourceSelected(): Int = mapFilter.filterValues {
        it == GasStationsFilter.selectedFilter
    }.keys.first()

    override fun markSelection(resId: Int) {
        // getValue throws for an id missing from the map. For example, radio_diesel sets Diesel.
        GasStationsFilter.selectedFilter = mapFilter.getValue(resId)
    }

    override val propertyType: Int
        get() = GasStationsFilterDialogFragmentV2.EXTRA_FILTER_TYPE
}
