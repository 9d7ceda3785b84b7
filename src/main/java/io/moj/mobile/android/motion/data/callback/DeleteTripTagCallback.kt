/*
 * Reports the removal of one tag from one trip back to a fragment. Both outcomes echo the trip id
 * and tag fixed at construction, so the listener knows which trip and tag the result belongs to
 * without reading the request.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class DeleteTripTagCallback<T>(
        private val listener: T,
        private val tripId: String,
        requestCode: Int,
        isUserTriggered: Boolean,
        val tag: String
) : BaseCallback<MessageResponse>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T : DeleteTripTagCallback.Listener {

    override fun onResponseSuccess(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        // The message is null when the response or its body is missing.
        listener.onRemoveTripTagSuccess(tripId, response?.body(), tag)
    }

    override fun onResponseError(call: Call<MessageResponse>, response: Response<MessageResponse>?) {
        listener.onRemoveTripTagError(tripId, call as Call<MessageResponse?>, response as Response<MessageResponse?>?, tag)
    }

    interface Listener {
        fun onRemoveTripTagError(tripId: String, call: Call<MessageResponse?>?, response: Response<MessageResponse?>?, tag: String)
        fun onRemoveTripTagSuccess(tripId: String, respMessage: MessageResponse?, tag: String)
    }
}
