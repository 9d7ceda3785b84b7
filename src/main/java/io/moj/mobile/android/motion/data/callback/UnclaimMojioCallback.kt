/*
 * Reports the outcome of a Mojio unclaim call to a fragment that implements Listener. On error the
 * listener gets the call and the response so it can inspect the failure.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UnclaimMojioCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Mojio>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : UnclaimMojioCallback.Listener {

    override fun onResponseSuccess(call: Call<Mojio>, response: Response<Mojio>?) {
        // The returned Mojio body is ignored; only the fact that the call succeeded is passed on.
        listener.onUnclaimSuccess()
    }

    override fun onResponseError(call: Call<Mojio>, response: Response<Mojio>?) {
        listener.onUnclaimError(call, response)
    }

    interface Listener {
        fun onUnclaimSuccess()
        fun onUnclaimError(call: Call<Mojio>?, response: Response<Mojio>?)
    }
}
