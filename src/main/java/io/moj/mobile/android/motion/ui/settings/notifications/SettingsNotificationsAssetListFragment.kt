/*
 * Notifications entry screen. It shows the shared asset list with a notifications title and its
 * own back-tap event. Tapping a non-null asset logs an analytics event and asks the hosting
 * settings activity to open that asset's vehicle notification settings.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import android.os.Bundle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection

class SettingsNotificationsAssetListFragment : SettingsAssetListFragment() {

    companion object {
        fun newInstance(): SettingsNotificationsAssetListFragment {
            val args = newArguments()

            val fragment = SettingsNotificationsAssetListFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * This returns null, so newInstance gives the fragment no arguments.
         */
        fun newArguments(): Bundle? {
            return null
        }
    }

    override val titleResId: Int
        get() = R.string.settings_notifications_title

    override fun getBackTappedEvent(): Event {
        return Event.NOTIFICATIONS_BACK_TAPPED
    }

    /**
     * @see AssetSelectionPickerAdapter.OnAssetClickedListener.onAssetClicked
     */
    override fun onAssetClicked(asset: Asset?, device: Device?, connection: DeviceConnection.ConnectionState?) {
        // A null asset is ignored, and device and connection are not consulted.
        if (asset != null) {
            trackEvent(Event.NOTIFICATIONS_SELECT_CAR_DEVICE_TAPPED)

            settingsActivity.onVehicleNotificationSelected(asset)
        }
    }
}
