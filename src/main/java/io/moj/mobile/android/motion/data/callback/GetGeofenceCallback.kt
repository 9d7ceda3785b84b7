/*
 * Delivers a single geofence to a fragment. Success re-checks that parent is still set and that
 * the response is successful with a body, and any failed check becomes an error callback. Errors
 * are dropped silently once parent is null.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetGeofenceCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Geofence>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T: GetGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<Geofence>, response: Response<Geofence>?) {
        // parent comes from BaseCallback. Here a null parent still reaches the error listener,
        // while onResponseError drops it.
        if (parent != null && response != null && response.isSuccessful && response.body() != null) {
            listener.onApiGetGeofenceSuccess(response.body())
        } else {
            listener.onApiGetGeofenceError(call as Call<Geofence?>, response as Response<Geofence?>?)
        }
    }

    override fun onResponseError(call: Call<Geofence>, response: Response<Geofence>?) {
        if (parent == null) {
            // With no parent, neither listener method is called for this error.
            return
        }
        listener.onApiGetGeofenceError(call as Call<Geofence?>, response as Response<Geofence?>?)
    }

    interface Listener {
        fun onApiGetGeofenceSuccess(geofence: Geofence?)
        fun onApiGetGeofenceError(call: Call<Geofence?>?, response: Response<Geofence?>?)
    }
}
