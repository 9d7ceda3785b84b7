/*
 * Sealed set of the row kinds a device list can show, so the compiler checks that a when over them
 * covers every kind.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import androidx.annotation.StringRes

sealed class ListItem {
    data class Asset(
        val device: io.moj.mobile.android.motion.data.model.Device?,
        val asset: io.moj.mobile.android.motion.data.model.Asset
    ) : ListItem()
    /**
     * DevicesListPresenter fills sortedId from the device's orderId.
     */
    data class Device(val device: io.moj.mobile.android.motion.data.model.Device, val asset: io.moj.mobile.android.motion.data.model.Asset?,
                      val sortedId: Int) : ListItem()
    data class ButtonItem(
        @StringRes val titleResId: Int,
        val buttonNumber: Int? = null
    ) : ListItem()
    data class DividerItem(
        val heightInDP: Float? = null
    ) : ListItem()
    data class HeaderItem(
        val title: String
    ) : ListItem()
}
