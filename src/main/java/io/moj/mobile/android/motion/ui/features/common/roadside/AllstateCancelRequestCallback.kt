/*
 * Reports the outcome of a cancel call for one roadside request to a listener. A successful HTTP
 * response passes the stored request id to onRequestCancelled. An error status or a transport
 * failure both go to onRequestCancelingError.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.util.weak
import retrofit2.Call
import retrofit2.Response

class AllstateCancelRequestCallback(
        private val context: Context?,
        private val requestId: String,
        listener: Listener,
        screenName: String?
) : LoggingCallback<Void>(context, screenName) {

    /**
     * The listener is reached only through this delegate, and when it yields null, both callbacks
     * return without notifying anyone.
     */
    private val parentRef: Listener? by weak(listener)

    override fun onCallbackResponse(call: Call<Void>, response: Response<Void>) {
        parentRef?.let {
            if (response.isSuccessful) {
                it.onRequestCancelled(requestId)
            } else {
                it.onRequestCancelingError()
            }
        }
    }

    override fun onCallbackFailure(call: Call<Void>, t: Throwable) {
        parentRef?.let {
            it.onRequestCancelingError()
        }
    }

    interface Listener {
        fun onRequestCancelled(requestId: String)
        fun onRequestCancelingError()
    }
}
