/*
 * Passes the result of a geofence update typed on the SDK Geofence model to a fragment that
 * implements Listener. A success forwards the body, which is null when the response or its body is
 * missing. An error forwards the call and the response unchanged.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Geofence
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateMojioGeofenceCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Geofence>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : UpdateMojioGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<Geofence>, response: Response<Geofence>?) {
        listener.onUpdateMojioGeofenceSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Geofence>, response: Response<Geofence>?) {
        listener.onUpdateMojioGeofenceError(call, response)
    }

    interface Listener {
        fun onUpdateMojioGeofenceSuccess(geofence: Geofence?)
        fun onUpdateMojioGeofenceError(call: Call<Geofence>?, response: Response<Geofence>?)
    }
}
