/*
 * Forwards the result of a glovebox protection options request to a fragment that is also a
 * Listener. BaseCallback receives the listener, the request code, the user-triggered flag and the
 * timeout event. Each override here echoes the stored requestCode back to the listener, so the
 * fragment can match the result to the request it made.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.ProtectionOptions
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

/**
 * T must be both a BaseFragment and a Listener. timeoutEvent defaults to Event.TIMEOUT when the
 * caller omits it.
 */
class GetGloveboxProtectionOptionsCallback<T>(private val listener: T, private val requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT) : BaseCallback<ProtectionOptions>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : GetGloveboxProtectionOptionsCallback.Listener {

    override fun onResponseSuccess(call: Call<ProtectionOptions>, response: Response<ProtectionOptions>?) {
        // A null response or a null body reaches the listener as null options, through the success
        // method rather than the error one.
        listener.onGetGloveboxProtectionOptionsSuccess(requestCode, response?.body())
    }

    override fun onResponseError(call: Call<ProtectionOptions>, response: Response<ProtectionOptions>?) {
        // The raw call and response are passed on so the listener can read the status code or the
        // error body.
        listener.onGetGloveboxProtectionOptionsError(requestCode, call, response)
    }

    interface Listener {
        fun onGetGloveboxProtectionOptionsSuccess(requestCode: Int, protectionOptions: ProtectionOptions?)
        fun onGetGloveboxProtectionOptionsError(requestCode: Int, call: Call<ProtectionOptions>, response: Response<ProtectionOptions>?)
    }
}
