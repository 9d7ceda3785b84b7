/*
 * Forwards a single trip fetch to a fragment that implements Listener, passing the body on success
 * and the call and response on error. The request code goes only to BaseCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetTripCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Trip>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T : GetTripCallback.Listener {

    override fun onResponseSuccess(call: Call<Trip>, response: Response<Trip>?) {
        // A null response or body reaches the listener as a null Trip.
        listener.onApiGetTripSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Trip>, response: Response<Trip>?) {
        listener.onApiGetTripError(call, response)
    }

    interface Listener {
        fun onApiGetTripSuccess(trip: Trip?)
        fun onApiGetTripError(call: Call<Trip>, response: Response<Trip>?)
    }
}
