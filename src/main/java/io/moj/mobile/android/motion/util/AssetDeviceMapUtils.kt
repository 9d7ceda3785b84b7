/*
 * Builds an ordered list of connection states from the map's assets and Mojio devices. Each asset
 * whose location has coordinates and a GPS lock is marked CONNECTED, and the other assets are
 * ACQUIRING_LOCATION. Mojio devices without a lock become CONNECTING, and locked Mojio devices
 * whose assetId matches no asset become UNPLUGGED. The four buckets are filled separately and then
 * joined in that order, and each bucket keeps the order of getAssets or getDevices.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DeviceConnection

fun AssetDeviceMap.getDeviceConnectionList(context: Context): List<DeviceConnection> {
    val deviceConnectionList = mutableListOf<DeviceConnection>()
    val connectedAssetDeviceConnectionList = mutableListOf<DeviceConnection>()
    val connectingAssetDeviceConnectionList = mutableListOf<DeviceConnection>()
    val acquiringLocationAssetConnectionList = mutableListOf<DeviceConnection>()
    val unpluggedMojioConnectionList = mutableListOf<DeviceConnection>()

    for (asset in getAssets()) {
        val device = getDeviceWithAssetId(asset.id)
        // Both coordinates are checked before location!! is passed to isGPSLocked, so a null
        // location or coordinate goes to ACQUIRING_LOCATION.
        if (asset.location?.lat != null && asset.location?.lng != null && LocationUtils.isGPSLocked(asset.location!!)) {
            connectedAssetDeviceConnectionList.add(
                DeviceConnection(asset, device, DeviceConnection.ConnectionState.CONNECTED)
            )
        } else {
            acquiringLocationAssetConnectionList.add(
                DeviceConnection(asset, device, DeviceConnection.ConnectionState.ACQUIRING_LOCATION)
            )
        }
    }
    // Only devices with isMojio are considered. A Mojio device without a lock is added as
    // CONNECTING even when its asset is already listed above. A locked device whose asset exists
    // gets no entry of its own.
    for (device in getDevices()) {
        if (device.isMojio) {
            if (device.location?.lat == null || device.location?.lng == null || !LocationUtils.isGPSLocked(device.location!!)) {
                connectingAssetDeviceConnectionList.add(
                    DeviceConnection(null, device, DeviceConnection.ConnectionState.CONNECTING)
                )
            } else if (getAsset(device.assetId) == null){
                unpluggedMojioConnectionList.add(
                    DeviceConnection(null, device, DeviceConnection.ConnectionState.UNPLUGGED)
                )
            }
        }
    }
    // Joining the lists in this sequence sets the grouping callers see: connected, acquiring
    // location, connecting, then unplugged.
    connectedAssetDeviceConnectionList.forEach {
        deviceConnectionList.add(it)
    }
    acquiringLocationAssetConnectionList.forEach {
        deviceConnectionList.add(it)
    }
    connectingAssetDeviceConnectionList.forEach {
        deviceConnectionList.add(it)
    }
    unpluggedMojioConnectionList.forEach {
        deviceConnectionList.add(it)
    }
    return deviceConnectionList
}
