/*
 * Passes the result of a call that returns an SosMessage to a fragment that implements Listener. A
 * success forwards the body and an error forwards the call and the response. This class overrides
 * no failure handling, so thrown failures stay with BaseCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.sos.SosMessage
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class SaveSosMessageCallback <T> (
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<SosMessage>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : SaveSosMessageCallback.Listener {
    /**
     * response?.body() is null either when the response is missing or when it has no body, so the
     * listener must accept a null message.
     */
    override fun onResponseSuccess(call: Call<SosMessage>, response: Response<SosMessage>?) {
        listener.onApiSaveSosMessageSuccess(response?.body())
    }

    override fun onResponseError(call: Call<SosMessage>, response: Response<SosMessage>?) {
        listener.onApiSaveSosMessageError(call, response)
    }

    interface Listener {
        fun onApiSaveSosMessageSuccess(contact: SosMessage?)
        fun onApiSaveSosMessageError(call: Call<SosMessage>?, response: Response<SosMessage>?)
    }
}
