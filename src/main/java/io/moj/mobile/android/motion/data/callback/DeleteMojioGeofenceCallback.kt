/*
 * Relays the result of a delete that answers with a MessageResponse to a fragment implementing
 * Listener. On success the response and its message are dropped and only a bare callback fires. On
 * error the call and response are handed over, changed only by the nullable casts.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteMojioGeofenceCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean
) : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T : DeleteMojioGeofenceCallback.Listener {

    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onDeleteMojioGeofenceSuccess()
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onDeleteMojioGeofenceError(call as Call<MessageResponse?>, response as Response<MessageResponse?>?)
    }

    interface Listener {
        fun onDeleteMojioGeofenceError(call: Call<MessageResponse?>?, response: Response<MessageResponse?>?)
        fun onDeleteMojioGeofenceSuccess()
    }
}
