/*
 * Passes the result of a PIN validation request to a fragment that implements Listener. The
 * timeout event is handed to BaseCallback and defaults to Event.TIMEOUT.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class ValidatePinCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<PhoneNumber>(listener, requestCode, isUserTriggered, timeoutEvent)
where T : BaseFragment, T : ValidatePinCallback.Listener {

    interface Listener {

        fun onApiValidatePinSuccess(phoneNumber: PhoneNumber?)

        fun onApiValidatePinError(call: Call<PhoneNumber>?, response: Response<PhoneNumber>?)

    }

    override fun onResponseSuccess(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiValidatePinSuccess(response?.body())
    }

    override fun onResponseError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiValidatePinError(call, response)
    }

    /**
     * Server errors reach the same method as other errors, so the listener can tell them apart
     * only by looking at the response itself.
     */
    override fun onResponseServerError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiValidatePinError(call, response)
    }

}
