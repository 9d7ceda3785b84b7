/*
 * Stores a DeviceConfiguration keyed by its Mojio id, copying disturbance threshold and
 * time-to-live from a given configuration; the Mojio id also becomes the object's Id.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.DeviceConfiguration

class DeviceConfigurationLocal : DeviceConfiguration, MojioObject {
    private var _id: Long? = null
    private var Id: String? = null
    var mojioId: String? = null

    constructor() : super()
    constructor(mojioId: String, deviceConfiguration: DeviceConfiguration?) {
        this.mojioId = mojioId

        setId(mojioId)

        // A null configuration leaves both values at their defaults.
        if (deviceConfiguration != null) {
            disturbanceThreshold = deviceConfiguration.disturbanceThreshold
            timeToLive = deviceConfiguration.timeToLive
        }
    }

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        this.Id = id
    }

    companion object {
        var ID = "Id"
            private set
    }
}
