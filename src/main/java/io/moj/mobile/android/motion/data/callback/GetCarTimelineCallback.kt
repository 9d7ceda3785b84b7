/*
 * Delivers a vehicle's timeline items to a fragment implementing Listener. Success unwraps the
 * DataResponse to its item list. An error hands over the call and response with nullable-bodied
 * casts for the fragment to inspect.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.ui.BaseFragment
import retrofit2.Call
import retrofit2.Response

class GetCarTimelineCallback<T> (
        private val listener: T,
        requestCode: Int,
        isUserTriggered: Boolean
) : BaseCallback<DataResponse<TimelineItem>>(listener, requestCode, isUserTriggered)
        where T: BaseFragment, T: GetCarTimelineCallback.Listener {

    override fun onResponseSuccess(call: Call<DataResponse<TimelineItem>>, response: Response<DataResponse<TimelineItem>>?) {
        // This is null when the response, its body or its data is missing, and the listener gets
        // that null rather than an empty list.
        val timelineList = response?.body()?.data
        listener.onApiGetTimelineSuccess(timelineList)
    }

    override fun onResponseError(call: Call<DataResponse<TimelineItem>>, response: Response<DataResponse<TimelineItem>>?) {
        listener.onApiGetTimelineError(call as Call<DataResponse<TimelineItem>?>, response as Response<DataResponse<TimelineItem>?>?)
    }

    interface Listener {
        fun onApiGetTimelineSuccess(timeline: List<TimelineItem>?)
        fun onApiGetTimelineError(call: Call<DataResponse<TimelineItem>?>?, response: Response<DataResponse<TimelineItem>?>?)
    }
}
