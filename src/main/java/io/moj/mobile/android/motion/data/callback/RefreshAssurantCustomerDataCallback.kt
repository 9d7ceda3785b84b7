/*
 * Forwards the outcome of a customer-data refresh request, which has no response body, to a
 * fragment listener. Success carries nothing, while errors pass on the call and the response.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class RefreshAssurantCustomerDataCallback<T>(
    private val listener: T, requestCode: Int, isUserTriggered: Boolean
) : BaseCallback<Void>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : RefreshAssurantCustomerDataCallback.Listener {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>?) {
        listener.onApiRefreshCustomerDataSuccess()
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>?) {
        // The casts only make Void into Void? so the arguments fit the listener's signature;
        // erased generics mean there is no runtime check.
        listener.onApiRefreshCustomerDataError(call as Call<Void?>, response as Response<Void?>?)
    }

    interface Listener {
        fun onApiRefreshCustomerDataError(
            call: Call<Void?>,
            response: Response<Void?>?
        )

        fun onApiRefreshCustomerDataSuccess()
    }
}
