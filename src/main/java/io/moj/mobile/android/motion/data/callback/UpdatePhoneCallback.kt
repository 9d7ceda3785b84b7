/*
 * Passes the result of a phone number update call to a fragment that implements Listener. A
 * success forwards the returned PhoneNumber, which is null when the response or its body is
 * missing. An error forwards the call and the response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdatePhoneCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<PhoneNumber>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : UpdatePhoneCallback.Listener {

    override fun onResponseSuccess(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiUpdatePhoneSuccess(response?.body())
    }

    override fun onResponseError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiUpdatePhoneError(call, response)
    }

    interface Listener {
        fun onApiUpdatePhoneSuccess(phoneNumber: PhoneNumber?)
        fun onApiUpdatePhoneError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?)
    }
}
