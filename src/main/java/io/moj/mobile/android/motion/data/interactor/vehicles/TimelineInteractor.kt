/*
 * Contract for a vehicle's timeline data. Two methods return LiveData for a timestamp range; the
 * others suspend and report their outcome through BaseResult.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import androidx.lifecycle.LiveData

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.module.utility.android.arch.state.BaseResult

interface TimelineInteractor {
  fun getTimelineLive(
    vehicleId: String,
    startTimestamp: Long,
    endTimestamp: Long,
  ): LiveData<List<TimelineItem>>

  suspend fun setTripTag(
    tripId: String,
    tag: String,
    vehicleId: String,
  ): BaseResult<List<String>>

  suspend fun deleteTripTag(
    tripId: String,
    tag: String,
    vehicleId: String,
  ): BaseResult<Unit>

  /**
   * Page bounds are given as an end and a start, with the end first.
   */
  suspend fun getTimelineForFilter(
    vehicleId: String,
    pagingEndTimestamp: Long,
    pagingStartTimestamp: Long,
  ): BaseResult<List<TimelineItemWithTrip>>

  /**
   * Pages by end timestamp alone, with no start bound.
   */
  suspend fun getTimeline(
    vehicleId: String,
    pagingEndTimestamp: Long,
  ): BaseResult<List<TimelineItem>>

  fun getTimelineWithTripsLive(
    vehicleId: String,
    startTimestamp: Long,
    endTimestamp: Long,
  ): LiveData<List<TimelineItemWithTrip>>
}
