/*
 * Callbacks for a gas stations fragment that becomes visible again after a back press.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

interface GasStationsFragmentV2 {

    fun notifyOnBackPressed()
    fun onClose()

}
