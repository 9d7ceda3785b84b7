/*
 * Sets the host activity's toolbar title from each subclass's screenTitle on every resume; the
 * cast requires ParkingDetailActivity as the host.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.parking

import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.parking.details.ParkingDetailActivity

abstract class ParkingDetailBaseFragment : BaseFragment() {

    override fun onResume() {
        super.onResume()

        parkingDetailsActivity.setScreenTitle(screenTitle)
    }

    protected val parkingDetailsActivity: ParkingDetailActivity
        get() = activity as ParkingDetailActivity

    abstract val screenTitle: String
}
