package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 */
class GetVehicleGeofencesCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<ListResponse<Geofence>>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetVehicleGeofencesCallback.Listener {

    /**
     * Both methods are implemented by the fragment acting as parent.
     */
    interface Listener {

        /**
         * API GET Vehicle Geofence request successful
         *
         * @param geofences the datasource returned in the Result
         */
        fun onApiGetVehicleGeofencesSuccess(geofences: List<Geofence>?)

        /**
         * API GET Vehicle Geofence request error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetVehicleGeofencesError(
            call: Call<ListResponse<Geofence>>,
            response: Response<ListResponse<Geofence>>?
        )

    }

    override fun onResponseSuccess(
        call: Call<ListResponse<Geofence>>,
        response: Response<ListResponse<Geofence>>?
    ) {
        // A non-2xx status, a missing body or a missing parent all go to the error method, so
        // success always carries a parsed body.
        if (parent != null && response?.isSuccessful == true && response.body() != null) {
            listener.onApiGetVehicleGeofencesSuccess(response.body()?.data)
        } else {
            listener.onApiGetVehicleGeofencesError(call, response)
        }
    }

    override fun onResponseError(
        call: Call<ListResponse<Geofence>>,
        response: Response<ListResponse<Geofence>>?
    ) {
        // Errors are delivered only while parent is set, unlike the success path's error branch.
        if (parent != null) {
            listener.onApiGetVehicleGeofencesError(call, response)
        }
    }

}
