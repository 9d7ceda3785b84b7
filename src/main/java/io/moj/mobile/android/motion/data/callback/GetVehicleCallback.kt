package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 */
class GetVehicleCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<Vehicle>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetVehicleCallback.Listener {

    /**
     * Implemented by the fragment passed as parent, as the type bound requires.
     */
    interface Listener {

        /**
         * API GET Vehicle request successful
         *
         * @param vehicle the datasource returned in the Result
         */
        fun onApiGetVehicleSuccess(vehicle: Vehicle?)

        /**
         * API GET Vehicle error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetVehicleError(call: Call<Vehicle>, response: Response<Vehicle>?)

    }

    /**
     * Forwarded unchecked, so a null response or body arrives as a null vehicle.
     */
    override fun onResponseSuccess(call: Call<Vehicle>, response: Response<Vehicle>?) {
        listener.onApiGetVehicleSuccess(response?.body())
    }

    /**
     * The response may be null here.
     */
    override fun onResponseError(call: Call<Vehicle>, response: Response<Vehicle>?) {
        listener.onApiGetVehicleError(call, response)
    }


}
