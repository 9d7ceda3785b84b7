package io.moj.mobile.android.motion.ui.features.vehicles.parking.map

import io.moj.mobile.android.motion.ui.BaseFragment

/** A screen hosted by [ParkingActivity]. */
abstract class ParkingFragment : BaseFragment() {

    /**
     * The cast fails with ClassCastException if the fragment is hosted by any other activity or is
     * detached (activity null).
     */
    protected val parkingActivity: ParkingActivity
        get() = activity as ParkingActivity
}
