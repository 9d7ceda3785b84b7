/*
 * Delivers a list of geofences to a fragment. Success re-checks parent, response success and a
 * non-null body, and routes any failure to the error callback. onResponseError returns silently
 * when parent is null.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetGeofencesCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<DataResponse<Geofence>>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T: GetGeofencesCallback.Listener {

    override fun onResponseSuccess(call: Call<DataResponse<Geofence>>, response: Response<DataResponse<Geofence>>?) {
        if (parent != null && response != null && response.isSuccessful && response.body() != null) {
            // A non-null body can still carry null data, which reaches the listener as null rather
            // than as an error.
            val items = response.body()?.data
            listener.onApiGetGeofencesSuccess(items)
        } else {
            listener.onApiGetGeofencesError(call as Call<DataResponse<Geofence>?>, response as Response<DataResponse<Geofence>?>?)
        }
    }

    override fun onResponseError(call: Call<DataResponse<Geofence>>, response: Response<DataResponse<Geofence>>?) {
        if (parent == null) {
            // Returning here means a failed request with no parent produces no callback at all.
            return
        }
        listener.onApiGetGeofencesError(call as Call<DataResponse<Geofence>?>, response as Response<DataResponse<Geofence>?>?)
    }

    interface Listener {
        fun onApiGetGeofencesSuccess(geofences: List<Geofence>?)
        fun onApiGetGeofencesError(call: Call<DataResponse<Geofence>?>?, response: Response<DataResponse<Geofence>?>?)
    }
}
