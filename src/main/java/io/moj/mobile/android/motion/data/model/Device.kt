/*
 * Holds an app-side device record built from an SDK Mojio, copying its id, vehicle id, location
 * and timestamps, while name and IMEI are read through from the wrapped Mojio. Timestamps are kept
 * as strings and converted to millis on demand, giving 0 when conversion yields null.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.util.LocationUtils

class Device : MojioObject {

    private var Id: String? = null
    var mojio: Mojio? = null
    var assetId: String? = null
    var location: Location? = null
    var createdOn: String? = null
    var lastContactTime: String? = null
    var orderId = 0
    private var _id: Long? = null
    val name: String?
        get() = mojio?.name

    val imei: String?
        get() = mojio?.imei

    override fun getId(): String? {
        return Id
    }

    val isMojio: Boolean
        get() = mojio != null

    val createdOnAsLong: Long
        get() {
            val date = TimeUtils.convertTimestampToMillis(createdOn)
            // A null result, e.g. from a null createdOn, becomes 0 so callers can sort or compare
            // without null checks.
            return if (date == null) 0 else date
        }

    val lastContactTimeAsLong: Long
        get() {
            val date = TimeUtils.convertTimestampToMillis(lastContactTime)
            return if (date == null) 0 else date
        }

    /**
     * Fills one Device instance, and build returns that same instance, so later calls on the
     * builder change an already built Device.
     */
    class Builder {
        private var device: Device

        init {
            device = Device()
        }

        fun withMojio(mojio: Mojio): Builder {
            device.Id = mojio.id
            device.assetId = mojio.vehicleId
            device.mojio = mojio
            device.location = LocationUtils.fromMojioLocation(mojio.location)
            // Millis from the Mojio become timestamp strings here, and the AsLong getters turn
            // them back.
            device.createdOn = TimeUtils.convertMillisToTimestamp(mojio.createdOn)
            device.lastContactTime = TimeUtils.convertMillisToTimestamp(mojio.lastContactTime)
            return this
        }

        fun build(): Device {
            return device
        }
    }

    companion object {
        const val ID = "Id"
    }
}
