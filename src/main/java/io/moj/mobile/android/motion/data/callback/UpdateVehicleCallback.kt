/*
 * Passes the result of a vehicle update request to a fragment that implements Listener.
 * BaseCallback chooses which override runs, and each override only forwards to the matching
 * Listener method.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateVehicleCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean)
    : BaseCallback<Vehicle>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateVehicleCallback.Listener {

    interface Listener {

        fun onApiUpdateVehicleSuccess(vehicle: Vehicle?)

        fun onApiUpdateVehicleError(call: Call<Vehicle>?, response: Response<Vehicle>?)

    }

    /**
     * The vehicle may be null, since the response is nullable and its body is passed on unchecked.
     */
    override fun onResponseSuccess(call: Call<Vehicle>, response: Response<Vehicle>?) {
        listener.onApiUpdateVehicleSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Vehicle>, response: Response<Vehicle>?) {
        listener.onApiUpdateVehicleError(call, response)
    }

}
