/*
 * Delivers the body of a successful active-requests call to a listener held through a
 * WeakReference. Only onApiActiveRequestSuccess is reached from here, and an error status or a
 * failure reports nothing.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Response

class GetActiveRequestsRequestCallback(callbackHandler: CallbackListener, context: Context?, screenName: String?)
    : LoggingCallback<List<AllstateActiveRequestResponse>>(context, screenName) {

    private val parentRef: WeakReference<CallbackListener>

    init {
        parentRef = WeakReference(callbackHandler)
    }

    override fun onCallbackResponse(call: Call<List<AllstateActiveRequestResponse>>, response: Response<List<AllstateActiveRequestResponse>>) {
        // takeIf yields null for an unsuccessful status, so the listener is skipped. On success
        // body() can still be null, and the nullable parameter passes that through.
        parentRef.get()?.takeIf { response.isSuccessful }?.let {
            it.onApiActiveRequestSuccess(response.body())
        }
    }

    override fun onCallbackFailure(call: Call<List<AllstateActiveRequestResponse>>, t: Throwable) {
    }

    interface CallbackListener {
        fun onApiActiveRequestSuccess(response: List<AllstateActiveRequestResponse>?)
        fun onApiActiveRequestError()
    }
}
