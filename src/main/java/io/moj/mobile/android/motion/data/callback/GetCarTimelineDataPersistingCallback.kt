/*
 * Prepares timeline items for DataCallback by mutating the response in place and returning the
 * same object. Each item is stamped with the vehicle id, a start time in milliseconds and, for
 * completed trips, a reference id.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType

class GetCarTimelineDataPersistingCallback(
        val vehicleId: String?,
        app: App,
        callback: LoggingCallback<DataResponse<TimelineItem>>
) : DataCallback<DataResponse<TimelineItem>, DataResponse<TimelineItem>>(app, callback) {

    override fun onTransform(data: DataResponse<TimelineItem>): DataResponse<TimelineItem> {
        data.data.forEach { item ->
            item.vehicleId = vehicleId
            item.startTime?.let {
                // Items with no startTime keep their existing startTimeAsLong.
                item.startTimeAsLong = TimeUtils.convertTimestampToMillis(it)
            }
            // Only TRIP_COMPLETED items get refId, taken from their result's id, so a null result
            // sets null. Other types keep the refId they had.
            if (item.type == TimelineType.TRIP_COMPLETED) {
                item.refId = item.result?.id
            }
        }

        return data
    }
}
