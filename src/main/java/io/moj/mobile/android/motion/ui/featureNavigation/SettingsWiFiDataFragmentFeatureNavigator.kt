/*
 * Supplies the resource-configured class name for the Wi-Fi data usage settings fragment and a
 * helper that packs its arguments.
 */
package io.moj.mobile.android.motion.ui.featureNavigation

import android.content.Context
import android.os.Bundle
import io.moj.mobile.android.motion.R

class SettingsWiFiDataFragmentFeatureNavigator(
    context: Context
) : FeatureNavigator {
    override val entryPointClassName: String =
        context.getString(R.string.settings_wifi_data_usage_fragment_entry_point_class_name)

    companion object {
        const val ARG_MOJIO_ID = "ARG_MOJIO_ID"
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        // Either id may be null and is stored as null under its key; readers must use these same
        // constants to get the values back.
        fun newArguments(mojioId: String?, vehicleId: String?) =
            Bundle().apply {
                putString(ARG_MOJIO_ID, mojioId)
                putString(ARG_VEHICLE_ID, vehicleId)
            }
    }
}
