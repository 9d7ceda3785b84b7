package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

/**
 * @property listener The listener for the callback
 *
 *
 * @constructor Creates a callback wrapper for a [GetUserCallback]
 *
 * @param baseFragment the containing [BaseFragment]
 * @param requestCode an arbitrary [Int] identifying the callback
 * @param isUserTriggered `true` if the event was user triggered, `false` if app triggered
 * @param listener the listener for the callback
 * @param timeoutEvent the [Event] to trigger in the event of a timeout
 */
open class GetUserCallback(
        baseFragment: BaseFragment,
        private val listener: Listener,
        requestCode: Int,
        isUserTriggered: Boolean,
        timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<User>(baseFragment, requestCode, isUserTriggered, timeoutEvent) {

    /**
     * Here the listener is separate from baseFragment, so results can go to an object that is not
     * the fragment.
     */
    interface Listener {
        /**
         * API GET User request successful
         *
         * @param user the User returned in the Result
         */
        fun onApiGetUserSuccess(user: User?)

        /**
         * API GET User error
         *
         * @param call the original [Call]
         * @param response the parsed [Response] with [APIError] data
         */
        fun onApiGetUserError(call: Call<User>, response: Response<User>?)
    }

    /**
     * No parent or status check: a null response or empty body arrives as a null user.
     */
    override fun onResponseSuccess(call: Call<User>, response: Response<User>?) {
        listener.onApiGetUserSuccess(response?.body())
    }

    /**
     * All error handling, including a null response, is left to the listener. Subclasses may
     * override these hooks, since the class is open.
     */
    override fun onResponseError(call: Call<User>, response: Response<User>?) {
        listener.onApiGetUserError(call, response)
    }

}
