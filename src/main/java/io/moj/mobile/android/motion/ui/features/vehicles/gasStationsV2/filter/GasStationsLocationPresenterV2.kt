/*
 * Binds the two location radio buttons to GasStationLocation.selectedLocation. The stored location
 * is checked at construction, and each change writes the new choice back and is reported as type
 * 2.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.filter

import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation

class GasStationsLocationPresenterV2(root: View, listener: OnRadioButtonChangedListener?) :
    GasStationsPresenterV2(root, listener) {

    companion object {
        /**
         * The vehicle button maps to VEHICLE and the phone button to USER.
         */
        val mapLocation: Map<Int, GasStationLocation> =
            hashMapOf(
                R.id.radio_vehicle_location to GasStationLocation.VEHICLE,
                R.id.radio_phone_location to GasStationLocation.USER
            )
    }

    override fun titleResource(): Int = R.string.find_gas_near

    /**
     * Reverse lookup of the stored location; it throws NoSuchElementException if that location has
     * no button here.
     */
    override fun defaultResourceSelected(): Int = mapLocation.filterValues { location ->
        location == GasStationLocation.selectedLocation
    }.keys.first()

    override fun markSelection(resId: Int) {
        // Throws for ids outside the map.
        GasStationLocation.selectedLocation = mapLocation.getValue(resId)
    }

    override val propertyType: Int
        get() = GasStationsFilterDialogFragmentV2.EXTRA_LOCATION_TYPE
}
