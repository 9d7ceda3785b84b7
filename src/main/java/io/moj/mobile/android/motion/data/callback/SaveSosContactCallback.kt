/*
 * Passes the result of a call that returns an SosContact to a fragment that implements Listener. A
 * success hands over the parsed contact, or null when there is no response. An error hands over
 * the call and the response unchanged, so the fragment decides how to report it.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class SaveSosContactCallback<T>(
    private val listener: T,
    requestCode: Int,
    isUserTriggered: Boolean
) : BaseCallback<SosContact>(listener, requestCode, isUserTriggered) where T : BaseFragment, T : SaveSosContactCallback.Listener {

    override fun onResponseSuccess(call: Call<SosContact>, response: Response<SosContact>?) {
        listener.onApiSaveContactSuccess(response?.body())
    }

    override fun onResponseError(call: Call<SosContact>, response: Response<SosContact>?) {
        listener.onApiSaveContactError(call, response)
    }

    /**
     * A fragment must implement this as well as extend BaseFragment, because of the type bound on
     * T.
     */
    interface Listener {
        fun onApiSaveContactSuccess(contact: SosContact?)
        fun onApiSaveContactError(call: Call<SosContact>?, response: Response<SosContact>?)
    }
}
