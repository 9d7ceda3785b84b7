/*
 * Relays the result of an email deletion request to a fragment implementing Listener. On success
 * it passes the MessageResponse body, which may be null. On error it passes the call and the
 * response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class DeleteEmailCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean)
    : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : DeleteEmailCallback.Listener {
    interface Listener {
        fun onApiDeleteEmailSuccess(devices: MessageResponse?)
        fun onApiDeleteEmailError(call: Call<MessageResponse>, response: Response<MessageResponse>?)
    }

    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onApiDeleteEmailSuccess(response?.body())
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onApiDeleteEmailError(call, response)
    }
}
