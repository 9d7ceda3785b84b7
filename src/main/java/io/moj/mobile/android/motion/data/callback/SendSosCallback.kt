/*
 * Passes the result of a body-less (Void) SOS send to a fragment that implements Listener. The
 * requestCode is echoed back on both outcomes, so one fragment can tell several sends apart. The
 * raw response is forwarded because a Void call has no body to pass on.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class SendSosCallback<T>(
    private val listener: T,
    private val requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Void>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : SendSosCallback.Listener {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>?) {
        listener.onApiSendSosSuccess(requestCode, response)
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>?) {
        listener.onApiSendSosError(requestCode, response)
    }

    interface Listener {
        fun onApiSendSosSuccess(requestCode: Int, response: Response<Void>?)
        fun onApiSendSosError(requestCode: Int, response: Response<Void>?)
    }
}
