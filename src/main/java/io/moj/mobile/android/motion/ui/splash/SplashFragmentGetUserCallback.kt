/*
 * Extends GetUserCallback so that a failed user request is also passed to the listener's
 * onApiGetUserFailure. Callers must implement the extended Listener interface.
 */
package io.moj.mobile.android.motion.ui.splash

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.callback.GetUserCallback
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call

class SplashFragmentGetUserCallback(
        parentRef: BaseFragment,
        private val listener: Listener,
        requestCode: Int,
        isUserTriggered: Boolean,
        timeoutEvent: Event = Event.TIMEOUT
) : GetUserCallback(parentRef, listener, requestCode, isUserTriggered, timeoutEvent) {

    override fun onCallbackFailure(call: Call<User>, t: Throwable) {
        super.onCallbackFailure(call, t)
        // The base class handles the failure first. The listener is told only while parent is
        // non-null.
        if (parent != null) {
            listener.onApiGetUserFailure(call, t)
        }
    }

    interface Listener : GetUserCallback.Listener {
        fun onApiGetUserFailure(call: Call<User>, t: Throwable)
    }
}
