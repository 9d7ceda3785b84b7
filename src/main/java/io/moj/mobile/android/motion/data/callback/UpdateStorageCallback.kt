/*
 * Passes the result of a storage update that returns a string to a fragment that implements
 * Listener. Both outcomes echo back the requestCode given at construction, so one fragment can
 * route several storage updates.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class UpdateStorageCallback<T>(
    private val listener: T,
    val requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<String>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : UpdateStorageCallback.Listener {

    override fun onResponseSuccess(call: Call<String>, response: Response<String>?) {
        listener.onUpdateStorageSuccess(response?.body(), requestCode)
    }

    override fun onResponseError(call: Call<String>, response: Response<String>?) {
        listener.onUpdateStorageError(call, response, requestCode)
    }

    interface Listener {
        fun onUpdateStorageSuccess(storageData: String?, requestCode: Int)
        fun onUpdateStorageError(call: Call<String>?, response: Response<String>?, requestCode: Int)
    }
}
