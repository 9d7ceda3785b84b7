/*
 * Relays a phone number delete to its fragment. Success hands over just the MessageResponse body,
 * while an error hands over the call and the whole response for inspection.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeletePhoneNumberCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean
) : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T : DeletePhoneNumberCallback.Listener {

    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        // A null response or an empty body reaches the listener as null, so
        // onApiDeletePhoneSuccess must accept a missing message.
        listener.onApiDeletePhoneSuccess(response?.body())
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onApiDeletePhoneError(call as Call<MessageResponse?>, response as Response<MessageResponse?>?)
    }

    interface Listener {
        fun onApiDeletePhoneError(call: Call<MessageResponse?>?, response: Response<MessageResponse?>?)
        fun onApiDeletePhoneSuccess(responseMessage: MessageResponse?)
    }
}
