/*
 * Forwards a service schedule fetch to a fragment that implements Listener, passing the body on
 * success and the call and response on error.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

/**
 * The user-triggered flag is fixed to false, and callers have no parameter to change it. The
 * request code goes to BaseCallback but not to the listener.
 */
class GetServiceScheduleCallback<T>(private val listener: T, requestCode: Int) : BaseCallback<ServiceSchedule>(listener, requestCode, false)
    where T : BaseFragment, T : GetServiceScheduleCallback.Listener {

    override fun onResponseSuccess(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
        // A null response or body reaches the listener as a null schedule.
        listener.onApiGetServiceScheduleSuccess(response?.body())
    }

    override fun onResponseError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?) {
        listener.onApiGetServiceScheduleError(call, response)
    }

    interface Listener {
        fun onApiGetServiceScheduleSuccess(serviceSchedule: ServiceSchedule?)
        fun onApiGetServiceScheduleError(call: Call<ServiceSchedule>, response: Response<ServiceSchedule>?)
    }
}
