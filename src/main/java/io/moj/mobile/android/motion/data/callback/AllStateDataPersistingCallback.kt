/*
 * Copies the VIN nested in serviceRequestInfo onto the response's vehicleVin before
 * DataPersistingCallback handles it. A null response is returned as is.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse

class AllStateDataPersistingCallback(app: App?, screenName: String) : DataPersistingCallback<AllstateActiveRequestResponse>(app, screenName, "GetAllStateData") {
    override fun onTransform(data: AllstateActiveRequestResponse?): AllstateActiveRequestResponse? {
        data?.let {
            data.vehicleVin = data.serviceRequestInfo?.vin
        }

        return data
    }
}
