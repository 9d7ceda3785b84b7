/*
 * Sends the result of a call that returns an Image to a fragment that implements Listener, and
 * passes along the isEditMode flag set at construction so one fragment can tell which kind of save
 * finished. A success hands over the body, which is null when the response is null. Error
 * responses and IOException failures both go to the error method.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.values.Image
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

class SaveEditableImageCallback<T>(
    val isEditMode: Boolean,
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<Image>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : SaveEditableImageCallback.Listener {

    override fun onResponseSuccess(call: Call<Image>, response: Response<Image>?) {
        listener.onApiSaveImageSuccess(isEditMode, response?.body())
    }

    override fun onResponseError(call: Call<Image>, response: Response<Image>?) {
        listener.onApiSaveImageError(isEditMode, call, response)
    }

    override fun onCallbackFailure(call: Call<Image>, t: Throwable) {
        super.onCallbackFailure(call, t)
        // Only I/O failures reach the listener, with a null response. Any other throwable is left
        // to the super call above.
        if (t is IOException) {
            listener.onApiSaveImageError(isEditMode, call, null)
        }
    }

    interface Listener {
        fun onApiSaveImageSuccess(isEditMode: Boolean, image: Image?)
        fun onApiSaveImageError(isEditMode: Boolean, call: Call<Image>?, response: Response<Image>?)
    }
}
