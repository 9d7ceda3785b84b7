/*
 * Delivers a forgot-password result to a fragment. Both outcomes echo the identifier the user
 * entered and whether it is a phone number, so the screen can word its reply without keeping its
 * own copy. The caller's timeoutEvent is passed up to BaseCallback along with the usual request
 * code and trigger flag.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.RegistrationResponse
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class ForgotPasswordCallback<T>(
        private val listener: T,
        requestCode: Int,
        private val identifier: String,
        private val isIdentifierPhone: Boolean,
        isUserTriggered: Boolean,
        timeoutEvent: Event
) : BaseCallback<RegistrationResponse>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T: BaseFragment, T : ForgotPasswordCallback.Listener {

    override fun onResponseSuccess(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?) {
        // The response body may be null here, when the response itself or its body is missing.
        listener.onApiForgotPasswordSuccess(response?.body(), identifier, isIdentifierPhone)
    }

    override fun onResponseError(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>?) {
        listener.onApiForgotPasswordError(call as Call<RegistrationResponse?>, response as Response<RegistrationResponse?>?, identifier, isIdentifierPhone)
    }

    interface Listener {
        fun onApiForgotPasswordSuccess(response: RegistrationResponse?, identifier: String, phoneSelected: Boolean)
        /**
         * The third argument receives the identifier, which is not a phone number when the last
         * argument is false.
         */
        fun onApiForgotPasswordError(call: Call<RegistrationResponse?>?, response: Response<RegistrationResponse?>?, phoneNumber: String, PhoneSelected: Boolean)
    }
}
