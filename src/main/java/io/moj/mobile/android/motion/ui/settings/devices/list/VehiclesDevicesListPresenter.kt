/*
 * Builds the vehicle device picker list. The RecyclerView gets its adapter once, at construction.
 * Each displayDevices call then rebuilds the full item list from an AssetDeviceMap and hands it to
 * that adapter. Items appear in this order: a header with the assets, a header with the devices
 * that have no known asset, then an optional add button.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration

class VehiclesDevicesListPresenter(val root: View, listener: BaseDevicesListAdapter.DeviceListListener) :
    BaseDevicesListPresenter(root, listener) {

    private val adapterDevices = VehiclesDevicesPickerAdapter(root.context, listener)

    init {

        with(root.findViewById<RecyclerView>(R.id.devicesPickerList)) {
            layoutManager = LinearLayoutManager(root.context)
            addItemDecoration(
                DividerItemDecoration(root.context, R.drawable.history_divider_nopadding)
            )
            adapter = adapterDevices
        }
    }

    override fun getAdapterDevices() = adapterDevices

    /**
     * Null data gives two empty sections, so the list holds only the add button when enableAdd is
     * set, or nothing otherwise.
     */
    override fun displayDevices(data: AssetDeviceMap?) {
        adapterDevices.fetchImages(data)

        // Plugged devices
        val pluggedItem = data?.getAssets()?.sortedByDescending { it.lastContactTimeAsLong ?: 0L }
            ?.map<Asset, ListItem> { ListItem.Asset(data.getDeviceWithAssetId(it.id), it) }?.toMutableList()
            ?: mutableListOf<ListItem>()

        // Assets are ordered newest contact first, and a missing contact time counts as 0, so
        // those assets go last. The header is added only when the section has entries.
        if (pluggedItem.isNotEmpty()) {
            pluggedItem.add(
                0,
                ListItem.HeaderItem(root.context.getString(getVehiclesTitle()))
            )
        }

        // Unplugged devices
        val unpluggedItem =
            data?.getDevices()?.filter { device -> !(device.assetId != null && data.getAsset(device.assetId) != null) }
                ?.sortedByDescending { it.mojio?.gatewayTime ?: 0L }
                ?.mapIndexed<Device, ListItem> { index, vehicle -> ListItem.Device(vehicle, null, index + 1) }
                ?.toMutableList() ?: mutableListOf<ListItem>()

        // A device is unplugged when it has no assetId or its asset is not in the map. These
        // devices are ordered by gateway time like the assets and numbered from 1.
        if (unpluggedItem.isNotEmpty()) {
            unpluggedItem.add(
                0,
                ListItem.HeaderItem(root.context.getString(getUnpluggedDevicesTitle()))
            )
        }

        // Combine plugged and unplugged into one list

        val itemsList = ArrayList<ListItem>()
        itemsList.addAll(pluggedItem)
        itemsList.addAll(unpluggedItem)

        if (enableAdd) {
            itemsList.add(ListItem.ButtonItem(R.string.home_empty_selector_add_another_vehicle))
        }

        // The whole item list is replaced on every call.
        adapterDevices.setItems(itemsList)
    }

    private fun getUnpluggedDevicesTitle() = R.string.asset_selector_unplugged_devices

    private fun getVehiclesTitle() = R.string.vehicles


}
