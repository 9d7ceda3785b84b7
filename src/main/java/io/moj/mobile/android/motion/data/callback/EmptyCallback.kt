package io.moj.mobile.android.motion.data.callback

import android.content.Context
import retrofit2.Call
import retrofit2.Response

/**
 * A callback for calls whose result no one waits for: the response is only logged (under the
 * action's name) and otherwise dropped.
 */
open class EmptyCallback<T>(app: Context?, tag: String?, private val action: String) : LoggingCallback<T>(app, tag) {

    /**
     * Open so a subclass can react to one outcome and leave the other empty.
     */
    override fun onCallbackResponse(call: Call<T>, response: Response<T>) {}

    override fun onCallbackFailure(call: Call<T>, t: Throwable) {}

    /**
     * The action name that identifies this call in the log.
     */
    override fun getName(): String? = action
}
