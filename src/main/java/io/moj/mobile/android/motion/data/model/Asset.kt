/*
 * Wraps a DecoratedVehicle as a MojioObject. The Builder copies the vehicle's id and location, and
 * turns its millisecond times into timestamp strings; the AsLong getters turn those strings back
 * into milliseconds. Display details come from the vehicle's server-side properties when present,
 * otherwise from its local decoration with defaults. Color and showOnMap are both derived from
 * those details. Setting deviceId also writes the id onto the wrapped vehicle's mojioId.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.data.model.values.DisplayDetails
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.util.LocationUtils

class Asset : MojioObject {

    var vehicle: DecoratedVehicle? = null

    /**
     * Set only through Builder.withVehicle and exposed through getId.
     */
    private var Id: String? = null

    var location: Location? = null

    var createdOn: String? = null

    var lastContactTime: String? = null

    override fun getId(): String? {
        return Id
    }

    fun getName(): String? {
        return vehicle?.vehicle?.name
    }

    val displayDetails: DisplayDetails
        get() {
            // Server-side details win when present; a new DisplayDetails is built on every read,
            // so changing the result does not change the asset.
            vehicle?.vehicle?.properties?.displayDetails?.let {
                val details = DisplayDetails()
                details.color = it.color
                details.icon = it.icon
                details.profileImageUrl = it.profileImage
                details.showOnMap = it.showOnMap
                return details
            }

            // No server-side display details: build them from the local decoration and stored image
            val details = DisplayDetails()
            details.color = vehicle?.decoration?.color?.key ?: AssetColor.DEFAULT.key
            details.icon = vehicle?.decoration?.model?.storageKey ?: DecoratedVehicle.Model.SEDAN.storageKey
            // Reaching this line requires a vehicle with a non-null id, otherwise the !! throws.
            details.profileImageUrl = VehiclesStorage.getVehicle(vehicle?.vehicle?.id!!)?.vehicleImage?.getUrl()
            // With no vehicle or no flag, the asset is shown on the map.
            details.showOnMap = vehicle?.showOnMap ?: true
            return details
        }

    val isVehicle: Boolean
        get() = vehicle != null

    private var _id: Long? = null

    val createdOnAsLong: Long?
        get() = TimeUtils.convertTimestampToMillis(createdOn)

    val lastContactTimeAsLong: Long?
        get() = TimeUtils.convertTimestampToMillis(lastContactTime)

    /**
     * Keeps the wrapped vehicle's mojioId in step with this id, which AssetDeviceMap depends on
     * after it clears mojioId.
     */
    var deviceId: String? = null
        set(id) {
            field = id

            if (isVehicle) {
                vehicle?.vehicle?.mojioId = id
            }
        }

    fun showOnMap(): Boolean {
        return displayDetails.showOnMap ?: true
    }

    val color: AssetColor
        get() = AssetColor.fromString(displayDetails.color)

    class Builder {
        private var asset = Asset()

        fun withVehicle(decoratedVehicle: DecoratedVehicle): Builder {
            decoratedVehicle.vehicle.let {
                asset.Id = it.id
                asset.vehicle = decoratedVehicle
                // The location stays null when the vehicle reports none.
                asset.location = if (it.location != null) LocationUtils.fromMojioLocation(it.location) else null
                asset.createdOn = TimeUtils.convertMillisToTimestamp(it.createdOn)
                asset.lastContactTime = TimeUtils.convertMillisToTimestamp(it.lastContactTime)
            }
            return this
        }

        fun build(): Asset {
            return asset
        }
    }

    companion object {
        const val ID = "Id"
    }
}
