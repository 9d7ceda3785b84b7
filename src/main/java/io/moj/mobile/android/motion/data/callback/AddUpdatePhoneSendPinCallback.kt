/*
 * Forwards the result of a request that adds or updates a phone number and sends a PIN to a
 * fragment implementing Listener. On success only the returned PhoneNumber body is passed, and it
 * may be null. On error the call and the raw response are passed.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.PhoneNumber
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

/**
 * timeoutEvent is handed to BaseCallback, which tracks it on a socket timeout only when it differs
 * from Event.TIMEOUT.
 */
class AddUpdatePhoneSendPinCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT,
) : BaseCallback<PhoneNumber>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : AddUpdatePhoneSendPinCallback.Listener {
    interface Listener {
        fun onApiAddUpdatePhoneSendPinSuccess(phoneNumber: PhoneNumber?)
        fun onApiAddUpdatePhoneSendPinError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?)
    }

    override fun onResponseSuccess(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiAddUpdatePhoneSendPinSuccess(response?.body())
    }

    override fun onResponseError(call: Call<PhoneNumber>, response: Response<PhoneNumber>?) {
        listener.onApiAddUpdatePhoneSendPinError(call, response)
    }
}
