/*
 * Forwards a service location request to a fragment that implements Listener. On success it
 * unwraps the DataResponse and delivers the list of ServiceDescription items; on error it passes
 * the call and response. The listener methods are named for service descriptions, and the timeout
 * event defaults to Event.TIMEOUT.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetServiceLocationsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT) : BaseCallback<DataResponse<ServiceDescription>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : GetServiceLocationsCallback.Listener {

    override fun onResponseSuccess(call: Call<DataResponse<ServiceDescription>>, response: Response<DataResponse<ServiceDescription>>?) {
        // A null response, body or data list reaches the listener as null, so the listener must
        // handle both null and empty.
        listener.onApiGetServiceDescriptionsSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<DataResponse<ServiceDescription>>, response: Response<DataResponse<ServiceDescription>>?) {
        listener.onApiGetServiceDescriptionsError(call, response)
    }

    interface Listener {
        fun onApiGetServiceDescriptionsSuccess(serviceDescriptions: List<ServiceDescription>?)
        fun onApiGetServiceDescriptionsError(call: Call<DataResponse<ServiceDescription>>, response: Response<DataResponse<ServiceDescription>>?)
    }
}
