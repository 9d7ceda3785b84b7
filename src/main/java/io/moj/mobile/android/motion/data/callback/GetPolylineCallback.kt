/*
 * Forwards a polyline fetch to a fragment that implements Listener, tagging each success with the
 * trip id supplied at construction.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.Polyline
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetPolylineCallback<T>(private val listener: T, private val tripId: String, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Polyline>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T : GetPolylineCallback.Listener {

    override fun onResponseSuccess(call: Call<Polyline>, response: Response<Polyline>?) {
        // tripId comes from the constructor, not from the response, so the listener learns which
        // trip was requested even when the body is null.
        listener.onApiGetPolylineSuccess(tripId, response?.body())
    }

    override fun onResponseError(call: Call<Polyline>, response: Response<Polyline>?) {
        // Only the call and response are passed on error; tripId is not included.
        listener.onApiGetPolylineError(call, response)
    }

    interface Listener {
        fun onApiGetPolylineSuccess(tripId: String, polyline: Polyline?)
        fun onApiGetPolylineError(call: Call<Polyline>, response: Response<Polyline>?)
    }
}
