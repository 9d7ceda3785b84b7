/*
 * Delivers the result of a login request to a fragment that implements Listener. The phone number
 * and email captured at construction are passed to onLoginSuccess together with the returned user.
 * Errors forward the call and response, and timeoutEvent is handed to BaseCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class LoginCallback<T>(
    private val listener: T,
    private val phoneNumber: String?,
    private val email: String?,
    requestCode: Int,
    isUserTriggered: Boolean,
    timeoutEvent: Event
) : BaseCallback<User>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : LoginCallback.Listener {

    override fun onResponseSuccess(call: Call<User>, response: Response<User>?) {
        // The user is null when either the response or its body is null.
        listener.onLoginSuccess(response?.body(), phoneNumber, email)
    }

    override fun onResponseError(call: Call<User>, response: Response<User>?) {
        // The casts only make the type arguments nullable to match Listener's signature; nothing
        // is checked at runtime.
        listener.onLoginError(call as Call<User?>, response as Response<User?>?)
    }


    interface Listener {
        fun onLoginError(call: Call<User?>, response: Response<User?>?)
        fun onLoginSuccess(res: User?, phoneNumber: String?, email: String?)
    }
}
