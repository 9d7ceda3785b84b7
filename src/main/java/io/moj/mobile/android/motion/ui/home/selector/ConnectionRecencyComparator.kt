/*
 * Orders device connections so that the most recent last contact comes first. Vehicle assets use
 * the vehicle's last contact time, other assets count as 0, and connections without an asset use
 * the device's time.
 */
package io.moj.mobile.android.motion.ui.home.selector

import io.moj.mobile.android.motion.data.model.DeviceConnection

class ConnectionRecencyComparator : Comparator<DeviceConnection> {
    /**
     * The arguments are swapped for a descending order. If first is 100 and second is 200, the
     * result is positive, so second comes first.
     */
    override fun compare(first: DeviceConnection, second: DeviceConnection): Int {
        (second.asset?.let { asset ->
            if (asset.isVehicle) asset.vehicle?.vehicle?.lastContactTime ?: 0L
            else 0L
        } ?: second.device?.let { device ->
            if (!device.isMojio) device.lastContactTimeAsLong
            else device.mojio?.gatewayTime
        } ?: 0L).let { secondTime ->

            (first.asset?.let { asset ->
                if (asset.isVehicle) asset.vehicle?.vehicle?.lastContactTime ?: 0L
                else 0L
            } ?: first.device?.let { device ->
                if (device.isMojio) device.mojio?.gatewayTime
                else device.lastContactTimeAsLong
            } ?: 0L).let { firstTime ->
                return compareValues(secondTime, firstTime)
            }
        }
    }
}
