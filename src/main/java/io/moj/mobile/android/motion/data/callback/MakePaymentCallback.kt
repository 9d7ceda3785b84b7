/*
 * Reports the outcome of a payment request to a fragment listener without any payload. Both
 * success and error drop the call and response, so the listener never sees status codes or error
 * bodies. When no timeout event is given, it defaults to Event.TIMEOUT.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class MakePaymentCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<Void>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : MakePaymentCallback.Listener {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>?) {
        // A Void body carries no data, so success is signalled with no arguments.
        listener.onPaymentMade()
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>?) {
        listener.onPaymentFailed()
    }

    interface Listener {
        fun onPaymentMade()
        fun onPaymentFailed()
    }
}
