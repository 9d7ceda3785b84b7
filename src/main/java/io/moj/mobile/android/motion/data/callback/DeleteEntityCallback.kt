/*
 * Forwards the result of a delete request with no response body to a fragment that implements
 * Listener. Each outcome carries the request code given at construction, so one fragment can tell
 * several deletes apart.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteEntityCallback<T>(
        private val listener: T,
        private val requestCode: Int,
        isUserTriggered: Boolean
) : BaseCallback<Void>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T: DeleteEntityCallback.Listener {

    override fun onResponseSuccess(call: Call<Void>, response: Response<Void>?) {
        // The cast only makes the body type nullable, to match the Listener signature.
        listener.onApiDeleteSuccess(requestCode, response as Response<Void?>?)
    }

    override fun onResponseError(call: Call<Void>, response: Response<Void>?) {
        listener.onApiDeleteError(requestCode, response as Response<Void?>?)
    }

    interface Listener {
        fun onApiDeleteError(requestCode: Int, response: Response<Void?>?)
        fun onApiDeleteSuccess(requestCode: Int, response: Response<Void?>?)
    }
}
