/*
 * Passes the result of a vehicle notification-settings update to a fragment that implements
 * Listener. The fragment also goes to BaseCallback, which picks the success or error path.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateVehicleNotificationSettingsCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean)
    : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : UpdateVehicleNotificationSettingsCallback.Listener {

    interface Listener {

        fun onApiUpdateVehicleNotificationSettingsSuccess(response: MessageResponse?)

        fun onApiUpdateVehicleNotificationSettingsError(call: Call<MessageResponse>?, response: Response<MessageResponse>?)

    }

    /**
     * The body is passed on unchecked, so the listener must handle null, either from a null
     * response or an empty body.
     */
    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onApiUpdateVehicleNotificationSettingsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onApiUpdateVehicleNotificationSettingsError(call, response)
    }

}
