/*
 * Forwards a single Mojio fetch to a fragment that implements Listener: success passes the body
 * and error passes the call and response. It uses BaseCallback's default timeout event and does
 * not pass the request code to the listener.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetMojioCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Mojio>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : GetMojioCallback.Listener {

    override fun onResponseSuccess(call: Call<Mojio>, response: Response<Mojio>?) {
        // A null response or body reaches the listener as a null Mojio.
        listener.onApiGetMojioSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Mojio>, response: Response<Mojio>?) {
        listener.onApiGetMojioError(call, response)
    }

    interface Listener {
        fun onApiGetMojioSuccess(mojio: Mojio?)
        fun onApiGetMojioError(call: Call<Mojio>, response: Response<Mojio>?)
    }
}
