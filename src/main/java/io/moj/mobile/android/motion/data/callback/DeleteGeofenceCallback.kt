/*
 * Relays a geofence delete result to its fragment. Success passes nothing, not even the request
 * code. An error passes the call and response on, cast to nullable-bodied types to fit the
 * Listener.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteGeofenceCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Void>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T : DeleteGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>?) {
        listener.onDeleteGeofenceSuccess()
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>?) {
        listener.onDeleteGeofenceError(call as Call<Void?>, response as Response<Void?>?)
    }

    interface Listener {
        fun onDeleteGeofenceError(call: Call<Void?>?, response: Response<Void?>?)
        fun onDeleteGeofenceSuccess()
    }
}
