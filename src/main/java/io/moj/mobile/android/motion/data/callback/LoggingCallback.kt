/*
 * Wraps Retrofit's Callback so that every response or failure can be saved to the local database
 * before the subclass's onCallbackResponse or onCallbackFailure runs. Saving happens first, and
 * only when logEnabled is true. A trailing "Fragment" is removed from the screen name, and a
 * trailing "Callback" is removed from the request name, which comes from getName() or else the
 * class's simple name.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.android.motion.util.extension.saveNetworkRequestResponseToDb
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class LoggingCallback<T>(
    cxt: Context?,
    private val screenName: String?,
    private val logEnabled: Boolean = true
) : Callback<T> {

    protected val cxt by weak(cxt)

    /**
     * Final so that subclasses can't skip logging. Example: a class LoginCallback on screen
     * LoginFragment is saved as screen Login, name Login.
     */
    final override fun onResponse(call: Call<T>, response: Response<T>) {
        if (logEnabled) {
            response.saveNetworkRequestResponseToDb(cxt, screenName?.removeSuffix("Fragment"),
                (getName() ?: javaClass.simpleName).removeSuffix("Callback"))
        }

        onCallbackResponse(call, response)
    }

    final override fun onFailure(call: Call<T>, t: Throwable) {
        if (logEnabled) {
            t.saveNetworkRequestResponseToDb(cxt, call, screenName?.removeSuffix("Fragment"),
                (getName() ?: javaClass.simpleName).removeSuffix("Callback"))
        }
        onCallbackFailure(call, t)
    }

    abstract fun onCallbackResponse(call: Call<T>, response: Response<T>)
    abstract fun onCallbackFailure(call: Call<T>, t: Throwable)

    /**
     * Override this to set the logged request name; anonymous subclasses otherwise have an empty
     * simpleName, which would log an empty name.
     */
    open fun getName(): String? = null
}
