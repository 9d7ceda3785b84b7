package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 */
class GetVehicleNotificationSettingsCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Settings>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetVehicleNotificationSettingsCallback.Listener {

    /**
     * Implemented by the fragment passed as parent.
     */
    interface Listener {

        /**
         * API GET Vehicle Settings request successful
         *
         * @param notificationSettings the datasource returned in the Result
         */
        fun onApiGetVehicleNotificationSettingsSuccess(notificationSettings: Settings?)

        /**
         * API GET Vehicle Settings request error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetVehicleNotificationSettingsError(
            call: Call<Settings>,
            response: Response<Settings>?
        )

    }

    /**
     * No status or parent check: a null response or body reaches the listener as null settings.
     */
    override fun onResponseSuccess(call: Call<Settings>, response: Response<Settings>?) {
        listener.onApiGetVehicleNotificationSettingsSuccess(response?.body())
    }

    /**
     * The response may be null, and the listener must handle that case.
     */
    override fun onResponseError(call: Call<Settings>, response: Response<Settings>?) {
        listener.onApiGetVehicleNotificationSettingsError(call, response)
    }

}
