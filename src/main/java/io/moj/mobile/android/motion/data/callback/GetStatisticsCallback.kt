/*
 * Turns the SDK's VehicleStatistics into the app's own VehicleStatistics model, which also records
 * the vehicle id given at construction.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.VehicleStatistics
import io.moj.mobile.android.motion.App

class GetStatisticsCallback(
        private val vehicleId: String,
        application: App,
        callback: LoggingCallback<VehicleStatistics>?
) : DataCallback<VehicleStatistics, io.moj.mobile.android.motion.data.model.VehicleStatistics>(application, callback) {

    /**
     * A null input gives null. Otherwise the result is built from vehicleId and the SDK data; for
     * example, id "v1" with data d gives the app model VehicleStatistics("v1", d). The app type is
     * written fully qualified because the imported SDK class has the same simple name.
     */
    override fun onTransform(data: VehicleStatistics?): io.moj.mobile.android.motion.data.model.VehicleStatistics? {
        return if (data != null) io.moj.mobile.android.motion.data.model.VehicleStatistics(vehicleId, data) else null
    }

}
