/*
 * Forwards an SOS contacts fetch to a fragment that implements Listener. The body is a plain array
 * of SosContact with no DataResponse wrapper, so success passes the array as it is. Error passes
 * the call and response, and the timeout event defaults to Event.TIMEOUT.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetSosContactsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean, timeoutEvent: Event = Event.TIMEOUT) : BaseCallback<Array<SosContact>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T : BaseFragment, T : GetSosContactsCallback.Listener {

    override fun onResponseSuccess(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?) {
        // A missing response or body gives null. An empty array body still arrives as an empty
        // array, so the listener can tell the two cases apart.
        listener.onApiGetSosContactsSuccess(response?.body())
    }

    override fun onResponseError(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?) {
        listener.onApiGetSosContactsError(call, response)
    }

    interface Listener {
        fun onApiGetSosContactsSuccess(contacts: Array<SosContact>?)
        fun onApiGetSosContactsError(call: Call<Array<SosContact>>, response: Response<Array<SosContact>>?)
    }
}
