/*
 * Routes Retrofit responses and failures for requests owned by a fragment. Successful responses go
 * to onResponseSuccess, HTTP 500 goes to onResponseServerError, and other codes go to
 * onResponseError. Network exceptions go to the fragment's error displays. The fragment is held
 * weakly, so once it has been collected, results are dropped without any hook being called.
 * requestCode and isUserTriggered are passed back to the fragment's show methods.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.DeviceUtils

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLPeerUnverifiedException

import retrofit2.Call
import retrofit2.Response

abstract class BaseCallback<T>(
        baseFragment: BaseFragment,
        private val requestCode: Int,
        private val isUserTriggered: Boolean,
        private val timeoutEvent: Event = Event.TIMEOUT
) : LoggingCallback<T>(baseFragment.context, baseFragment.TAG) {
    companion object {
        private val TAG = BaseCallback::class.java.simpleName
    }

    /**
     * The WeakReference keeps a pending request from holding the fragment in memory, and parent
     * returns null after the fragment is collected.
     */
    private val parentRef: WeakReference<BaseFragment> = WeakReference(baseFragment)
    protected val parent: BaseFragment?
        get() = parentRef.get()

    /**
     * Server time is synced from every response before dispatch, but only while the fragment and
     * its context still exist.
     */
    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {
        parent?.let {
            it.context?.let { ctx ->
                LocalTimeUtils.synchronizeServerTime(ctx, response)
            }
            if (response.isSuccessful) {
                onResponseSuccess(call, response)
            } else if (response.code() == 500) {
                onResponseServerError(call, response)
            } else {
                onResponseError(call, response)
            }
        }
    }

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {
        parent?.also {
            // Order matters here: SocketTimeoutException, SSLPeerUnverifiedException,
            // SocketException and UnknownHostException are all IOExceptions, so they must be
            // matched before the IOException branch. SocketException is only logged and shows the
            // user nothing.
            when (t) {
                is SocketTimeoutException -> {
                    it.showTimedOutError(isUserTriggered, requestCode)
                    // Event.TIMEOUT acts as the default, so only a custom event is tracked.
                    if (timeoutEvent != Event.TIMEOUT) {
                        it.trackEvent(timeoutEvent)
                    }
                }
                is SSLPeerUnverifiedException -> it.showSslErrorRetryError(isUserTriggered, requestCode)
                is SocketException -> Log.d(it.TAG, t.message)
                is UnknownHostException -> it.showNetworkError(isUserTriggered, requestCode)
                is IOException -> {
                    Log.d(it.TAG, t.message)
                    it.context?.let { ctx ->
                        if (!DeviceUtils.hasInternetConnection(ctx)) {
                            it.showNetworkError(isUserTriggered, requestCode)
                        } else {
                            // An IOException while the device is online is treated as a response
                            // error with a null response, so overrides must accept null.
                            onResponseError(call, null)
                        }

                    }
                }
                else -> it.showNetworkError(isUserTriggered, requestCode)
            }
        }
    }

    open fun onResponseSuccess(call: Call<T>, response: Response<T>?) {
    }

    open fun onResponseServerError(call: Call<T>, response: Response<T>?) {
        parent?.showRetryError(isUserTriggered, requestCode)
    }

    open fun onResponseError(call: Call<T>, response: Response<T>?) {
    }
}
