package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 * @constructor Creates a [Callback] wrapper for a [BaseFragment]
 *
 * @param requestCode an arbitrary [Int] identifying the callback
 * @param isUserTriggered `true` if the event was user triggered, `false` if app triggered
 * @param listener the listener for the callback
 * @param timeoutEvent the [Event] to trigger in the event of a timeout
 */
class GetVehiclesCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<ListResponse<Vehicle>>(listener, requestCode, isUserTriggered, timeoutEvent) where T : BaseFragment, T : GetVehiclesCallback.Listener {

    /**
     * Implemented by the fragment passed as parent. Timeouts report Event.TIMEOUT unless the
     * caller passes another event.
     */
    interface Listener {

        /**
         * API GET Vehicles request successful
         *
         * @param vehicles the datasource returned in the Result
         */
        fun onApiGetVehiclesSuccess(vehicles: List<Vehicle>?)

        /**
         * API GET Vehicles request error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetVehiclesError(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>?)

    }

    /**
     * Forwarded without checking parent or status, so a null response or body arrives as a null
     * list.
     */
    override fun onResponseSuccess(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>?) {
        listener.onApiGetVehiclesSuccess(response?.body()?.getData())
    }

    /**
     * Error handling, including a null response, is left entirely to the listener.
     */
    override fun onResponseError(call: Call<ListResponse<Vehicle>>, response: Response<ListResponse<Vehicle>>?) {
        listener.onApiGetVehiclesError(call, response)
    }

}
