/*
 * Lets DataCallback handle a bare list of request responses by wrapping it in a fresh
 * DataResponse.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse

class GetAllstateRequestsDataPersistingCallback(
    app: App,
    callback: LoggingCallback<List<AllstateRequestResponse>>
) : DataCallback<List<AllstateRequestResponse>, DataResponse<AllstateRequestResponse>>(app, callback) {

    override fun onTransform(data: List<AllstateRequestResponse>): DataResponse<AllstateRequestResponse> {
        // Only the data field is set on the new DataResponse. Every other field keeps its default.
        return DataResponse<AllstateRequestResponse>().apply {
            this.data = data
        }
    }
}
