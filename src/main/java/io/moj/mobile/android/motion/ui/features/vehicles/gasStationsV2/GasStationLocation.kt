/*
 * Lists the two places a gas station search can start from, each with a name and a display string.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import io.moj.mobile.android.motion.R

enum class GasStationLocation(val nameRes: Int, val displayedRes: Int) {
    VEHICLE(R.string.my_car_location, R.string.car_location),
    USER(R.string.my_phone_location, R.string.phone_location);

    companion object {
        /**
         * Shared, mutable selection that is VEHICLE until something assigns it.
         */
        var selectedLocation: GasStationLocation = VEHICLE
    }
}
