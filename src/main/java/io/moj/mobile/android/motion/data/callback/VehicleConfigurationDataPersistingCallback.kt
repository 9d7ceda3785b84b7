/*
 * Turns a received DeviceConfiguration into a DeviceConfigurationLocal keyed by mojioId for
 * DataCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.DeviceConfigurationLocal

class VehicleConfigurationDataPersistingCallback @JvmOverloads constructor(
        app: App,
        private val mojioId: String,
        wrapped: LoggingCallback<DeviceConfiguration>? = null
) : DataCallback<DeviceConfiguration, DeviceConfigurationLocal>(app, wrapped){

    override fun onTransform(data: DeviceConfiguration) = DeviceConfigurationLocal(mojioId, data)

}
