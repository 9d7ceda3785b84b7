package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 */
class GetTripsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<ListResponse<Trip>>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetTripsCallback.Listener {

    /**
     * Implemented by the fragment itself: the type bound makes the listener also a BaseFragment,
     * and that same object is handed to BaseCallback.
     */
    interface Listener {

        /**
         * API GET Trip request successful
         *
         * @param trips the datasource returned in the Result
         */
        fun onApiGetTripsSuccess(trips: List<Trip>?)

        /**
         * API GET Trip error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetTripsError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?)

    }

    /**
     * Forwards without checking parent or status, so a null response or body reaches the listener
     * as null trips.
     */
    override fun onResponseSuccess(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        listener.onApiGetTripsSuccess(response?.body()?.getData())
    }

    override fun onResponseError(call: Call<ListResponse<Trip>>, response: Response<ListResponse<Trip>>?) {
        listener.onApiGetTripsError(call, response)
    }

}
