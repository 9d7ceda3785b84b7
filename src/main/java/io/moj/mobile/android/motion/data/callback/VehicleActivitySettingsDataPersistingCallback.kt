/*
 * Joins the received Settings with vehicleId to build the VehicleActivitySettings that
 * DataCallback works with. Instances come only from wrap, because the constructor is private.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings

class VehicleActivitySettingsDataPersistingCallback private constructor(
    app: App,
    private val vehicleId: String,
    wrapped: LoggingCallback<Settings>
) : DataCallback<Settings, VehicleActivitySettings>(app, wrapped) {

    companion object {

        /**
         * Unlike the configuration callback, this one requires a non-null wrapped callback.
         */
        fun wrap(
            app: App,
            vehicleId: String,
            wrapped: LoggingCallback<Settings>
        ) = VehicleActivitySettingsDataPersistingCallback(app, vehicleId, wrapped)

    }

    override fun onTransform(data: Settings) = VehicleActivitySettings(vehicleId, data)

}
