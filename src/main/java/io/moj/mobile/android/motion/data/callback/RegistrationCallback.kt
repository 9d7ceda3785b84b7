/*
 * Reports the outcome of a registration request to a fragment listener. Success only signals
 * completion and never reads the RegistrationResponse body. Errors hand over the call and response
 * so the listener can inspect them. Unlike MakePaymentCallback, the timeout event has no default
 * here and must be supplied.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class RegistrationCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event
) : BaseCallback<RegistrationResponse>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : RegistrationCallback.Listener {

    override fun onResponseSuccess(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?) {
        // The body is not read, so whatever the server returns on a successful registration is
        // dropped here.
        listener.onApiRegistrationSuccess()
    }

    override fun onResponseError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?) {
        // Type arguments are made nullable to match Listener; the cast does no runtime check.
        listener.onApiRegistrationError(call as Call<RegistrationResponse?>, response as Response<RegistrationResponse?>?)
    }

    interface Listener {
        fun onApiRegistrationSuccess()
        fun onApiRegistrationError(call: Call<RegistrationResponse?>, response: Response<RegistrationResponse?>?)
    }
}
