/*
 * Passes the result of a third-party login request to a fragment implementing Listener. Success
 * delivers only the returned user, with no credentials attached, and errors forward the call and
 * response. BaseCallback also receives the request code, the user-triggered flag and timeoutEvent.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class LoginToThirdPartyCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event
) : BaseCallback<User>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : LoginToThirdPartyCallback.Listener {

    override fun onResponseSuccess(call: Call<User>, response: Response<User>?) {
        // A null response or a null body reaches the listener as a null user.
        listener.onLoginSuccess(response?.body())
    }

    override fun onResponseError(call: Call<User>, response: Response<User>?) {
        listener.onLoginError(call as Call<User?>, response as Response<User?>?)
    }

    interface Listener {
        fun onLoginError(call: Call<User?>, response: Response<User?>?)
        fun onLoginSuccess(user: User?)
    }
}
