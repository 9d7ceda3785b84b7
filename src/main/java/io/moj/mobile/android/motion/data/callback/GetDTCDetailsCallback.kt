/*
 * Delivers diagnostic trouble code descriptions to a fragment. Ordinary errors and server errors
 * both end in the same onApiGetDtcDescriptionError call, so the listener cannot tell them apart.
 * The timeout event passed to BaseCallback is Event.TIMEOUT unless the caller supplies another.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetDTCDetailsCallback<T>(
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean,
        timeoutEvent: Event = Event.TIMEOUT
) : BaseCallback<DataResponse<DtcDescription>>(listener, requestCode, isUserTriggered, timeoutEvent)
        where T: BaseFragment, T : GetDTCDetailsCallback.Listener {

    override fun onResponseSuccess(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>?) {
        // This is null when the response, body or data is missing, and the listener receives that
        // null as is.
        val dtcDescriptionList = response?.body()?.data
        listener.onApiGetDtcDescriptionSuccess(dtcDescriptionList)
    }

    override fun onResponseError(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>?) {
        listener.onApiGetDtcDescriptionError(call as Call<DataResponse<DtcDescription>?>, response as Response<DataResponse<DtcDescription>?>?)
    }

    /**
     * Without this override, server errors would follow BaseCallback's own handling instead of
     * reaching the listener.
     */
    override fun onResponseServerError(call: Call<DataResponse<DtcDescription>>, response: Response<DataResponse<DtcDescription>>?) {
        listener.onApiGetDtcDescriptionError(call as Call<DataResponse<DtcDescription>?>, response as Response<DataResponse<DtcDescription>?>?)
    }

    interface Listener {
        fun onApiGetDtcDescriptionSuccess(dtcDescriptions: List<DtcDescription>?)
        fun onApiGetDtcDescriptionError(call: Call<DataResponse<DtcDescription>?>?, response: Response<DataResponse<DtcDescription>?>?)
    }
}
