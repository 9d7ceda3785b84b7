/*
 * Declares the timeline operations: paged remote reads for a vehicle bounded by timestamps, adding
 * and removing trip tags, and live local views of a vehicle's timeline over a start-to-end range.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import androidx.lifecycle.LiveData
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

interface TimelineRepository {

    companion object {
        /**
         * The page size; TimelineDefaultRepository passes it as the record count in every timeline
         * API request.
         */
        const val RECORDS_IN_PAGE = 100
    }

    suspend fun getTimeline(userId: String?, vehicleId: String?, pagingEndTimestamp: Long, forceLoad: Boolean): List<TimelineItem>
    /**
     * This overload takes timestamp strings that are already formatted, not milliseconds.
     */
    suspend fun getTimeline(userId: String?, vehicleId: String?, pagingEndTimestamp: String?, pagingStartTimestamp: String?, forceLoad: Boolean): List<TimelineItem>
    suspend fun getTimelineForFilter(userId: String?, vehicleId: String?, pagingEndTimestamp: Long, pagingStartTimestamp: Long, forceLoad: Boolean): List<TimelineItem>
    suspend fun setTripTag(tripId: String?, tag: String?, vehicleId: String?): List<String>
    suspend fun deleteTripTag(tripId: String?, tag: String?, vehicleId: String?)

    fun getTimelineLive(vehicleId: String, startTimestamp: Long, endTimestamp: Long): ContentProviderLiveData<List<TimelineItem>>
    /**
     * Declared as LiveData; the default implementation returns a ContentProviderLiveData subclass.
     */
    fun getTimelineWithTripsLive(vehicleId: String, startTimestamp: Long, endTimestamp: Long): LiveData<List<TimelineItemWithTrip>>
}
