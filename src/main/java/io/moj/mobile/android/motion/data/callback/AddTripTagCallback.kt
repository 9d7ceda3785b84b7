/*
 * Relays the outcome of an add-trip-tag request to a fragment that implements Listener. The trip
 * id and tag given at construction go back with each result, so the fragment can tell which
 * request finished. BaseCallback decides between success and error, and this class only forwards.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

/**
 * T must be a BaseFragment, which BaseCallback uses for error displays, and also a Listener, which
 * receives the results.
 */
class AddTripTagCallback<T>(private val listener: T,
                            private val tripId: String,
                            requestCode: Int,
                            isUserTriggered: Boolean,
                            val tag: String) : BaseCallback<Array<String>>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : AddTripTagCallback.Listener {
    interface Listener {
        fun onAddTripTagSuccess(tripId: String, tags: Array<String>?, tag: String)
        fun onAddTripTagError(tripId: String, call: Call<Array<String>>?, response: Response<Array<String>>?, tag: String)
    }

    override fun onResponseSuccess(call: Call<Array<String>>, response: Response<Array<String>>?) {
        listener.onAddTripTagSuccess(tripId, response?.body(), tag)
    }

    override fun onResponseError(call: Call<Array<String>>, response: Response<Array<String>>?) {
        listener.onAddTripTagError(tripId, call, response, tag)
    }
}
