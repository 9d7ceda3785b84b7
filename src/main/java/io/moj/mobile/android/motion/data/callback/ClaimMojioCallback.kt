/*
 * Passes the outcome of a Mojio claim request to a fragment implementing Listener. On success it
 * passes the returned Mojio body, which may be null. On error it passes the call and the response.
 * Server errors and network failures are handled by BaseCallback instead.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

/**
 * timeoutEvent defaults to Event.TIMEOUT, which BaseCallback does not track.
 */
class ClaimMojioCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT)
    : BaseCallback<Mojio>(listener, requestCode, isUserTriggered, timeoutEvent) where
        T : BaseFragment, T : ClaimMojioCallback.Listener {
    interface Listener {
        fun onClaimSuccess(mojio: Mojio?)
        fun onClaimError(call: Call<Mojio>, response: Response<Mojio>?)
    }

    override fun onResponseSuccess(call: Call<Mojio>, response: Response<Mojio>?) {
        listener.onClaimSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Mojio>, response: Response<Mojio>?) {
        listener.onClaimError(call, response)
    }
}
