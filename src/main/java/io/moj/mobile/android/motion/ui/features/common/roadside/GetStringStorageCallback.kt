/*
 * Fetches a string value for one storage key and reports it to a listener held through a
 * WeakReference. Each report carries the key given at construction, so one listener can tell the
 * results for several keys apart.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Response

class GetStringStorageCallback(
        val c: Context?,
        listener: Listener,
        private val storageKey: String,
        screenName: String?)
    : LoggingCallback<String>(c, screenName) {

    private val parentRef: WeakReference<GetStringStorageCallback.Listener>

    init {
        parentRef = WeakReference(listener)
    }

    override fun onCallbackResponse(call: Call<String>, response: Response<String>) {
        val handler = parentRef.get()
        // A 404 is treated as success with a null value, so a missing key reaches the listener as
        // null. Other error statuses notify nothing, while a transport failure calls
        // onApiStorageError.
        if (handler != null && (response.isSuccessful || response.code() == 404)) {
            handler.onApiStorageSuccess(storageKey, if (response.isSuccessful) response.body() else null)
        }
    }

    override fun onCallbackFailure(call: Call<String>, t: Throwable) {
        parentRef.get()?.let {
            it.onApiStorageError(storageKey)
        }
    }

    interface Listener {
        fun onApiStorageSuccess(storageKey: String, value: String?)
        fun onApiStorageError(storageKey: String)
    }

}
