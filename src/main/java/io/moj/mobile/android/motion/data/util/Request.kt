package io.moj.mobile.android.motion.data.util

import retrofit2.Call
import retrofit2.Callback

/**
 * Implementation of the "builder" pattern on the retrofit2 enqueue function to include the request message.
 * This class is useful when it's needed to know in which context a retrofit request is being performed.
 */
class Request<T> @JvmOverloads constructor(private var call: Call<T>?, private var callback: Callback<T>? = null) {

    /**
     * Only stored here; nothing in this class reads it.
     */
    var message: String? = null
        private set

    fun withCallback(callback: Callback<T>): Request<T> {
        this.callback = callback
        return this
    }

    fun withMessage(message: String): Request<T> {
        this.message = message
        return this
    }

    /**
     * Throws if the call is null or no callback was set. An executed call is replaced by its
     * clone, so the same Request can be enqueued again.
     */
    fun enqueue(): Request<T> {
        // BE AWARE: Retrofit's execute and enqueue methods may only be called once.
        // If you need to call a request more than once, use clone() to create a new equivalent call.
        if (call!!.isExecuted) {
            call = this.call!!.clone()
        }

        call!!.enqueue(this.callback!!)
        return this
    }

}
