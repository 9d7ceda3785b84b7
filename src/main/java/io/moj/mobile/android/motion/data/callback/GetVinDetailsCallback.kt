/*
 * Routes the result of a VIN-details request to a fragment that is both a BaseFragment and a
 * Listener. On success the response body is delivered, which may be null. On error the call and
 * response are passed through, and the listener is also given to BaseCallback together with the
 * request code and user-triggered flag.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetVinDetailsCallback<T>(
    private val listener: T, requestCode: Int, isUserTriggered: Boolean = false
) : BaseCallback<VinDetails>(listener, requestCode, isUserTriggered)
        where T : BaseFragment, T : GetVinDetailsCallback.Listener {

    override fun onResponseSuccess(call: Call<VinDetails>, response: Response<VinDetails>?) {
        listener.onApiGetVinDetailsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<VinDetails>, response: Response<VinDetails>?) {
        // The casts only make the type argument nullable; because generic arguments are erased at
        // runtime, nothing is checked or converted.
        listener.onApiGetVinDetailsError(call as Call<VinDetails?>, response as Response<VinDetails?>?)
    }

    interface Listener {
        fun onApiGetVinDetailsError(
            call: Call<VinDetails?>,
            response: Response<VinDetails?>?
        )

        fun onApiGetVinDetailsSuccess(res: VinDetails?)
    }
}
