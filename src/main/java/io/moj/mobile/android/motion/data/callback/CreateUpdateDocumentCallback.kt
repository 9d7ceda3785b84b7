/*
 * Forwards the result of a document create or update request to a fragment implementing Listener.
 * On both success and error it hands over the full call and response, not just the body.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class CreateUpdateDocumentCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean = true,
    timeoutEvent: Event = Event.TIMEOUT,
) : BaseCallback<Document>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : CreateUpdateDocumentCallback.Listener {
    interface Listener {
        fun onApiCreateUpdateDocumentSuccess(call: Call<Document>, response: Response<Document>?)
        fun onApiCreateUpdateDocumentError(call: Call<Document>, response: Response<Document>?)
    }

    override fun onResponseSuccess(call: Call<Document>, response: Response<Document>?) {
        listener.onApiCreateUpdateDocumentSuccess(call, response)
    }

    override fun onResponseError(call: Call<Document>, response: Response<Document>?) {
        listener.onApiCreateUpdateDocumentError(call, response)
    }
}
