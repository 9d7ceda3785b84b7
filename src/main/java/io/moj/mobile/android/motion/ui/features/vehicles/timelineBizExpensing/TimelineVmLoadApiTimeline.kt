/*
 * Fetches timeline items for vehicleId at pagingEndTimestamp on the IO context and merges them
 * into the stored timeline; on error it clears the list, stops paging and flags an error.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.util.TimelineUtils
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlinx.coroutines.withContext

internal suspend fun TimelineVM.runLoadApiTimeline() {
    val result = withContext(CoroutineContextProvider.io) {
        timelineInteractor.getTimeline(vehicleId, pagingEndTimestamp)
    }
    when (result) {
        is BaseResult.Success -> {
            val apiItems = TimelineUtils.processTimelineData(result.data ?: ArrayList())
            val prevSize = _apiTimeline.value?.size ?: 0
            // Example: 10 stored plus 10 fetched with 2 shared ids leaves 18; a null list stays
            // null.
            _apiTimeline.value = _apiTimeline.value?.plus(apiItems)?.distinctBy { it.id }
            // onTimelineLoaded gets the new and previous sizes, 18 and 10 here.
            onTimelineLoaded(_apiTimeline.value?.size ?: 0, prevSize)
        }
        is BaseResult.Error -> {
            _apiTimeline.value = ArrayList()
            _hasMore.value = false
            showError.value = true
        }
    }
}
