/*
 * Wraps a list of Allstate active requests in a DataResponse for DataCallback. Before wrapping,
 * each item's nested serviceRequestInfo VIN is copied onto its vehicleVin.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse

import java.util.ArrayList

class AllstateGetActiveRequestListDataPersistingCallback : DataCallback<List<AllstateActiveRequestResponse>, DataResponse<AllstateActiveRequestResponse>> {
    constructor(app: App) : super(app, null)
    constructor(app: App, wrapped: LoggingCallback<List<AllstateActiveRequestResponse>>) : super(app, wrapped)

    override fun onTransform(data: List<AllstateActiveRequestResponse>?): DataResponse<AllstateActiveRequestResponse> {
        val dataResponse = DataResponse<AllstateActiveRequestResponse>()

        data?.let {
            // map is used only for its side effect: items are changed in place, and the list it
            // builds is discarded.
            it.map { item ->
                item.vehicleVin = item.serviceRequestInfo?.vin
            }
        }

        // A null list becomes an empty list, so the response's data is never null.
        dataResponse.data = data ?: ArrayList()
        return dataResponse
    }
}
