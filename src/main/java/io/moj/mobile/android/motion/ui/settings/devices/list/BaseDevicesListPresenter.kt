/*
 * Sets what a devices list presenter must provide: showing an AssetDeviceMap, which may be null,
 * and exposing the adapter behind its list.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.view.View
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

abstract class BaseDevicesListPresenter(
    root: View,
    listener: BaseDevicesListAdapter.DeviceListListener,
    var enableAdd: Boolean = false,
) {
    abstract fun displayDevices(data: AssetDeviceMap?)
    abstract fun getAdapterDevices(): BaseDevicesListAdapter

}
