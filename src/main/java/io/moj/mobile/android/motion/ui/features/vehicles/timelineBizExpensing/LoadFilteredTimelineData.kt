/*
 * Fetches one page of the filtered timeline on the IO context, then merges it into the filtered
 * list on the caller's context. Without tags it asks the timeline interactor; with tags it asks
 * the trip interactor.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult

import kotlinx.coroutines.withContext

internal suspend fun TimelineVM.loadFilteredTimelineData(firstLoad: Boolean) {
  val result = withContext(CoroutineContextProvider.io) {
    // A null tag list and an empty one both count as no filter. This call passes the end timestamp
    // first.
    if (tags.value?.isEmpty() != false) {
      timelineInteractor.getTimelineForFilter(vehicleId, filterPagingEndTimestamp, filterPagingStartTimestamp)
    } else {
      tripInteractor.getTripsForFilteredTimeline(
        vehicleId,
        TimeUtils.convertMillisToTimestamp(filterPagingStartTimestamp),
        TimeUtils.convertMillisToTimestamp(filterPagingEndTimestamp),
        tags.value?.map { it.tagName } ?: arrayListOf())
    }
  }

  when (result) {
    is BaseResult.Success -> {
      val previousFilteredTimelineSize = filteredTimeline.value?.size ?: 0
      if (firstLoad) {
        _filteredTimeline.value = result.data
      } else {
        // Later duplicates by id are dropped, so items already loaded keep their place. A null
        // list stays null.
        _filteredTimeline.value = _filteredTimeline.value?.let {
          (it + result.data).distinctBy { timelineItem -> timelineItem.id }
        }
      }
      val newTimelineSize = filteredTimeline.value?.size ?: 0
      // Growing from 20 to 35 items reports 15 new items.
      onFilteredTimelineLoaded(newTimelineSize, previousFilteredTimelineSize)
    }
    is BaseResult.Error -> {
      if (firstLoad) _filteredTimeline.value = mutableListOf()
      _filterHasMore.value = false // Cancel pagination in case of network error
      error.value = ModelStateError.GENERAL_NETWORK_ERROR
    }
  }

  // This runs after either outcome.
  if (firstLoad) shouldRefreshFilteredTimeline.value = false
}
