/*
 * Passes the result of an Image save call to a fragment that implements Listener. A successful
 * response hands over its body, which is null when the response itself is null. An error response
 * hands over the call and the raw response, so the fragment can inspect the status or body.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.values.Image
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class SaveImageCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Image>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : SaveImageCallback.Listener {

    override fun onResponseSuccess(call: Call<Image>, response: Response<Image>?) {
        listener.onApiSaveImageSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Image>, response: Response<Image>?) {
        listener.onApiSaveImageError(call, response)
    }

    interface Listener {
        fun onApiSaveImageSuccess(image: Image?)
        fun onApiSaveImageError(call: Call<Image>?, response: Response<Image>?)
    }
}
