/*
 * Reports the outcome of an Observer update call to a fragment that implements Listener. Client
 * errors and server errors both go to the same error method, so the fragment doesn't need to tell
 * them apart.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.push.Observer
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * timeoutEvent is handed to BaseCallback and defaults to Event.TIMEOUT, so callers only pass it to
 * record a different event.
 */
class UpdateObserverCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<Observer>(listener, requestCode, isUserTriggered, timeoutEvent) where T : BaseFragment, T : UpdateObserverCallback.Listener {

    override fun onResponseSuccess(call: Call<Observer>, response: Response<Observer>?) {
        listener.onUpdateObserverSuccess()
    }

    override fun onResponseError(call: Call<Observer>, response: Response<Observer>?) {
        listener.onUpdateObserverError(call, response)
    }

    /**
     * Overridden so that server errors reach the listener through the same path as other error
     * responses.
     */
    override fun onResponseServerError(call: Call<Observer>, response: Response<Observer>?) {
        listener.onUpdateObserverError(call, response)
    }

    interface Listener {
        fun onUpdateObserverSuccess()
        fun onUpdateObserverError(call: Call<Observer>?, response: Response<Observer>?)
    }
}
