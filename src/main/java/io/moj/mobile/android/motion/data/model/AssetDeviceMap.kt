/*
 * Builds two-way lookups between assets made from vehicles and devices made from Mojios; the
 * lookups are filled once in init and not changed afterwards. Init turns vehicles into assets with
 * mojioId cleared and turns Mojios into devices. It then sorts and numbers the devices and links
 * each device to the asset whose id equals its vehicleId. Finally it gives each linked asset that
 * device's id. Lookups return null for a null or unknown id.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.Mojio

class AssetDeviceMap(vehicles: List<DecoratedVehicle>?, mojios: List<Mojio>?) {
    private val deviceIdToAssetMap = HashMap<String, Asset>()
    private val assetIdToDeviceMap = HashMap<String, Device>()

    private val devices = ArrayList<Device>()

    private val assets = ArrayList<Asset>()

    init {
        val assetIdToAssetMap = HashMap<String, Asset>()
        if (vehicles != null) {
            // Vehicles without an id are skipped. Clearing mojioId first means a vehicle ends up
            // with a mojioId only if a device is linked below through the deviceId setter.
            for (vehicle in vehicles.filter { v -> v.vehicle.id != null }) {
                vehicle.vehicle.mojioId = null
                val asset = Asset.Builder()
                        .withVehicle(vehicle)
                        .build()
                assetIdToAssetMap[vehicle.vehicle.id!!] = asset
                assets.add(asset)
            }
        }

        val deviceIdToDeviceMap = HashMap<String, Device>()
        if (mojios != null) {
            for (mojio in mojios.filter { mv -> mv.id != null }) {
                val device = Device.Builder()
                        .withMojio(mojio)
                        .build()
                deviceIdToDeviceMap[mojio.id!!] = device
                devices.add(device)
            }
        }

        setDevicesOrderIds()

        // Only devices backed by a Mojio have a vehicleId, so no other device can be linked to an
        // asset.
        for (device in devices.filter { mv -> mv.id != null }) {
            val id = device.id
            val vehicleId = if (device.isMojio) device.mojio!!.vehicleId else null
            if (vehicleId != null) {
                for (asset in assets.filter { evaluatedAsset -> evaluatedAsset.id == vehicleId }) {
                    deviceIdToAssetMap[id!!] = asset
                }
            }
        }

        for (asset in assets.filter { a -> a.id != null }) {
            // If several devices name the same vehicle, the last one in sorted order overwrites
            // the earlier links. That is the one with the greatest createdOn.
            for (device in devices.filter { m -> m.mojio?.vehicleId == asset.id }) {
                assetIdToDeviceMap[asset.id!!] = device
                asset.deviceId = device.id
            }
        }
    }

    fun getDeviceWithAssetId(assetId: String?): Device? {
        return if (assetId == null) null else assetIdToDeviceMap[assetId]
    }

    fun getAssetWithDeviceId(deviceId: String?): Asset? {
        return if (deviceId == null) null else deviceIdToAssetMap[deviceId]
    }

    fun getAsset(assetId: String?): Asset? {
        return assets.firstOrNull {
            it.id == assetId
        }
    }

    fun getDevice(deviceId: String?): Device? {
        return devices.firstOrNull {
            it.id == deviceId
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    fun getAssets(): List<Asset> {
        return assets
    }

    fun getDevices(): List<Device> {
        return devices
    }

    /**
     * Devices are sorted by ascending createdOn and then numbered from 1. For example, devices
     * created at times 30, 10 and 20 get orderIds 3, 1 and 2.
     */
    private fun setDevicesOrderIds() {
        if (devices.size > 1) {
            devices.sortBy { it.createdOn }
        }

        var orderId = 1
        for (device in devices) {
            device.orderId = orderId++
        }
    }
}
