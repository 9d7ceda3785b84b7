/*
 * Passes the result of an email update call to a fragment that implements Listener. A success
 * forwards the returned Email, or null when the response or its body is missing. An error forwards
 * the call and the response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.Email
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateEmailCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Email>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : UpdateEmailCallback.Listener {

    override fun onResponseSuccess(call: Call<Email>, response: Response<Email>?) {
        listener.onApiUpdateEmailSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Email>, response: Response<Email>?) {
        listener.onApiUpdateEmailError(call, response)
    }

    interface Listener {
        fun onApiUpdateEmailSuccess(email: Email?)
        fun onApiUpdateEmailError(call: Call<Email>?, response: Response<Email>?)
    }
}
