/*
 * Hands a fetched vehicle activity list to a fragment that acts as both the BaseCallback parent
 * and the Listener. Only a successful response that has a body reaches the fragment.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 */
class GetVehicleActivitiesCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<ListResponse<ActivityObject>>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : GetVehicleActivitiesCallback.Listener {

    /**
     * Declares only a success method, so the fragment is never told about a failed request.
     */
    interface Listener {

        /**
         * API GET Vehicle Activity request successful
         *
         * @param activities the datasource returned in the Result
         */
        fun onApiGetVehicleActivitiesSuccess(activities: List<ActivityObject>?)

    }

    override fun onResponseSuccess(call: Call<ListResponse<ActivityObject>>, response: Response<ListResponse<ActivityObject>>?) {
        // Requires a non-null parent, a successful response and a body. A null response or a null
        // body calls nothing at all, so the fragment gets no callback either way.
        if (parent != null && response?.isSuccessful == true && response.body() != null) {
            listener.onApiGetVehicleActivitiesSuccess(response.body()?.getData())
        }
    }

    override fun onResponseError(call: Call<ListResponse<ActivityObject>>, response: Response<ListResponse<ActivityObject>>?) {
        // errors are ignored
    }

}
