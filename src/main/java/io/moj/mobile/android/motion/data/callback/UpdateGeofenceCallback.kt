/*
 * Passes the result of a geofence update typed on the app's own Geofence model to a fragment that
 * implements Listener. A success forwards the body, which may be null. An error forwards the call
 * and the response unchanged.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateGeofenceCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Geofence>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : UpdateGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<Geofence>, response: Response<Geofence>?) {
        listener.onUpdateGeofenceSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Geofence>, response: Response<Geofence>?) {
        listener.onUpdateGeofenceError(call, response)
    }

    interface Listener {
        fun onUpdateGeofenceSuccess(geofence: Geofence?)
        fun onUpdateGeofenceError(call: Call<Geofence>?, response: Response<Geofence>?)
    }
}
