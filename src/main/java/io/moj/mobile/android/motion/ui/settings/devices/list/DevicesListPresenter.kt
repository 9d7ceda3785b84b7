/*
 * Turns an asset-device map into device rows for a RecyclerView, newest first, each paired with
 * its asset.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetDeviceMap

class DevicesListPresenter(
    root: View,
    val listener: BaseDevicesListAdapter.DeviceListListener
) : BaseDevicesListPresenter(root, listener) {

    /**
     * The RecyclerView is set up once, at construction, so the root must contain list_devices;
     * later displayDevices calls only replace the adapter's items.
     */
    private val adapterDevices = DevicesListAdapter(root.context, listener).apply {
        root.findViewById<RecyclerView>(R.id.list_devices).run {
            layoutManager = LinearLayoutManager(root.context)
            adapter = this@apply
        }
    }

    override fun getAdapterDevices() = adapterDevices

    override fun displayDevices(data: AssetDeviceMap?) {
        // For example, createdOn values 1, 3, 2 become rows in the order 3, 2, 1; a null map gives
        // an empty list.
        val devices = data?.getDevices()
            ?.sortedByDescending { it.createdOn }
            ?.map { device ->
                ListItem.Device(
                    device,
                    data.getAssetWithDeviceId(device.id),
                    device.orderId
                )
            }
            .orEmpty()

        adapterDevices.setItems(devices)
    }
}
