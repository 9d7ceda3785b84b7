/*
 * Forwards a Mojio list request to a fragment that implements Listener. On success it unwraps the
 * ListResponse and hands over only its data list, dropping the wrapper. On error it passes the
 * call and response through unchanged. The timeout event defaults to Event.TIMEOUT.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetMojiosCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT) : BaseCallback<ListResponse<Mojio>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : GetMojiosCallback.Listener {

    override fun onResponseSuccess(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>?) {
        // A null response, a null body and a null data list all arrive as the same null. An empty
        // list arrives as an empty list.
        listener.onApiGetMojiosSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>?) {
        listener.onApiGetMojiosError(call, response)
    }

    interface Listener {
        fun onApiGetMojiosSuccess(mojios: List<Mojio>?)
        fun onApiGetMojiosError(call: Call<ListResponse<Mojio>>, response: Response<ListResponse<Mojio>>?)
    }
}
