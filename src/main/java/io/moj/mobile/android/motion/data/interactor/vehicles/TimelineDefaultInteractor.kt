/*
 * Connects timeline callers to TimelineRepository. Live queries return the repository's LiveData
 * directly. The suspend calls run inside try/catch and wrap their outcome in BaseResult. Trip tag
 * changes map failures using TripDetailsUpdateError as the target class, while page loads use the
 * plain network error mapping. Page loads first read the primary user id from preferences, and the
 * filtered load also reshapes its items through TimelineUtils before returning them.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import android.content.Context

import androidx.lifecycle.LiveData

import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.repository.vehicles.TimelineRepository
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.error.TripDetailsUpdateError
import io.moj.mobile.android.motion.util.TimelineUtils
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.mobile.module.utility.android.extension.mapNetworkErrorToObject

class TimelineDefaultInteractor(
  private val context: Context,
  private val timelineRepository: TimelineRepository,
) : TimelineInteractor {
  /**
   * Returned as is, so observers see whatever the repository's LiveData emits for this range.
   */
  override fun getTimelineLive(
    vehicleId: String,
    startTimestamp: Long,
    endTimestamp: Long,
  ): LiveData<List<TimelineItem>> {
    return timelineRepository.getTimelineLive(vehicleId, startTimestamp, endTimestamp)
  }

  override suspend fun setTripTag(
    tripId: String,
    tag: String,
    vehicleId: String,
  ): BaseResult<List<String>> {
    return try {
      val tripTags =
        timelineRepository.setTripTag(
          tripId,
          tag,
          vehicleId,
        )
      // Success carries the tag list the repository returns after the change.
      BaseResult.Success(tripTags)
    } catch (ex: Exception) {
      // Failures are mapped with TripDetailsUpdateError as the target class, the same as in
      // deleteTripTag.
      BaseResult.Error(ex.mapNetworkErrorToObject(clazz = TripDetailsUpdateError::class.java))
    }
  }

  override suspend fun deleteTripTag(
    tripId: String,
    tag: String,
    vehicleId: String,
  ): BaseResult<Unit> {
    return try {
      timelineRepository.deleteTripTag(
        tripId,
        tag,
        vehicleId,
      )
      // The repository call returns nothing, so success is reported with Unit once it finishes
      // without throwing.
      BaseResult.Success(Unit)
    } catch (ex: Exception) {
      BaseResult.Error(ex.mapNetworkErrorToObject(clazz = TripDetailsUpdateError::class.java))
    }
  }

  override fun getTimelineWithTripsLive(
    vehicleId: String,
    startTimestamp: Long,
    endTimestamp: Long,
  ): LiveData<List<TimelineItemWithTrip>> {
    return timelineRepository.getTimelineWithTripsLive(vehicleId, startTimestamp, endTimestamp)
  }

  override suspend fun getTimelineForFilter(
    vehicleId: String,
    pagingEndTimestamp: Long,
    pagingStartTimestamp: Long,
  ): BaseResult<List<TimelineItemWithTrip>> {
    return try {
      // If no primary user is stored, !! throws inside the try, so the caller gets
      // BaseResult.Error rather than a crash.
      val userId = Preference.PRIMARY_USER.getValue(context)!!
      val timelineItemsWithTrips =
        timelineRepository.getTimelineForFilter(
          userId,
          vehicleId,
          pagingEndTimestamp,
          pagingStartTimestamp,
          false,
        )
      // TimelineUtils processes the repository output, and each resulting element is wrapped back
      // into a TimelineItemWithTrip.
      val processed = TimelineUtils.processTimelineData(timelineItemsWithTrips)
      BaseResult.Success(processed.map { TimelineItemWithTrip(it) })
    } catch (ex: Exception) {
      BaseResult.Error(ex.mapNetworkError())
    }
  }

  override suspend fun getTimeline(
    vehicleId: String,
    pagingEndTimestamp: Long,
  ): BaseResult<List<TimelineItem>> {
    return try {
      val userId = Preference.PRIMARY_USER.getValue(context)!!
      val timelineItems =
        timelineRepository.getTimeline(
          userId,
          vehicleId,
          pagingEndTimestamp,
          false,
        )
      // Unlike getTimelineForFilter, the items are returned exactly as the repository gives them.
      BaseResult.Success(timelineItems)
    } catch (ex: Exception) {
      BaseResult.Error(ex.mapNetworkError())
    }
  }
}
