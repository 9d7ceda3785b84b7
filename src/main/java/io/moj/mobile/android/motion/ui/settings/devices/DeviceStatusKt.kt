/*
 * Maps a device status to its label string and derives an asset's status from its vehicle's state
 * and connection.
 */
@file:JvmName("DeviceStatusKt")

package io.moj.mobile.android.motion.ui.settings.devices

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.util.VehicleUtils

/** String resource id describing this status. */
fun DeviceStatus.displayableName(): Int {
    return when (this) {
        DeviceStatus.ACTIVE -> R.string.device_status_active
        DeviceStatus.OFFLINE -> R.string.device_status_offline
        DeviceStatus.OFFLINE_SEARCHING -> R.string.device_status_offline_searching
        DeviceStatus.UNPLUGGED -> R.string.device_status_unplugged
    }
}

fun determineDriveDeviceStatus(context: Context, asset: Asset?): DeviceStatus {
    val vehicle = asset?.vehicle?.vehicle

    // Checks run in order and the first match wins, so offline-searching takes precedence over
    // offline and connected. A null asset passes a null vehicle to each check, and a vehicle
    // matching none of them is UNPLUGGED.
    return when {
        VehicleUtils.isOfflineSearchingState(VehicleState.fromVehicle(context, vehicle)) ->
            DeviceStatus.OFFLINE_SEARCHING
        VehicleUtils.isOfflineState(VehicleState.fromVehicle(context, vehicle)) ->
            DeviceStatus.OFFLINE
        VehicleUtils.isConnected(vehicle) -> DeviceStatus.ACTIVE
        else -> DeviceStatus.UNPLUGGED
    }
}
