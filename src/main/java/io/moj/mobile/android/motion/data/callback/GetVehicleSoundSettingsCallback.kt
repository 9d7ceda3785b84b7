package io.moj.mobile.android.motion.data.callback

import com.google.gson.Gson
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.NotificationUtils
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap

/**
 * @property listener The listener for the callback
 *
 */
class GetVehicleSoundSettingsCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<String>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetVehicleSoundSettingsCallback.Listener {

    /**
     * Success always receives a non-null map. Missing data goes to the error method instead.
     */
    interface Listener {

        /**
         * API GET Vehicle Sound Settings request successful
         *
         * @param soundSettings the datasource returned in the Result
         */
        fun onApiGetVehicleSoundSettingsSuccess(soundSettings: Map<String, VehicleSound>)

        /**
         * API GET Vehicle Sound Settings request error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetVehicleSoundSettingsError(
            call: Call<String>,
            response: Response<String>?
        )

    }

    /**
     * The body is a raw JSON string, turned into a map by NotificationUtils using a new Gson
     * instance.
     */
    override fun onResponseSuccess(call: Call<String>, response: Response<String>?) {
        if (response?.body() != null) {
            listener.onApiGetVehicleSoundSettingsSuccess(
                NotificationUtils.getVehicleSoundMap(
                    Gson(),
                    response.body()!!
                )
            )
        } else {
            // A successful response with no body counts as an error, not as empty settings.
            listener.onApiGetVehicleSoundSettingsError(call, response)
        }
    }

    override fun onResponseError(call: Call<String>, response: Response<String>?) {
        // a 404 is treated as having no sound settings
        if (response?.code() == 404) {
            // Listeners get an empty map through the success path, the same shape as a response
            // with no entries.
            listener.onApiGetVehicleSoundSettingsSuccess(HashMap())

        } else {
            // The response may be null here.
            listener.onApiGetVehicleSoundSettingsError(call, response)
        }
    }

}
