/*
 * Backs a vehicle timeline screen: it keeps a full date range from the vehicle's creation to now,
 * a 30-day paging window for the main timeline and a 14-day window for the filtered view, and
 * exposes results, flags and formatted dates as LiveData. The main timeline comes from a local
 * query over the last 540 days, swapped in through localTimelineSource and switchMap, while API
 * pages and filtered pages load in viewModelScope. After each page loads, the caller reports the
 * new and old sizes to onTimelineLoaded or onFilteredTimelineLoaded, which move the window back,
 * start another load or clear the has-more flag. Tagging, trip refresh and export run as launched
 * coroutines that report through boolean flags.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.AssetDeviceInteractor
import io.moj.mobile.android.motion.data.interactor.trips.TripInteractor
import io.moj.mobile.android.motion.data.interactor.user.UserInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TimelineInteractor
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.BaseVM
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.state.BaseResult

class TimelineVM(
    private val context: Context,
    val vehicleId: String,
    val vehicleCreationTimestamp: Long,
    assetDeviceInteractor: AssetDeviceInteractor,
    internal val timelineInteractor: TimelineInteractor,
    internal val tripInteractor: TripInteractor,
    userInteractor: UserInteractor
) : BaseVM() {

    // Constant
    companion object {
        /**
         * 14 days is 1,209,600,000 ms, the width of each filtered page window.
         */
        private val MILLIS_IN_14_DAYS = TimeUnit.DAYS.toMillis(14)
        /**
         * 30 days is 2,592,000,000 ms, the width of each main page window.
         */
        private val MILLIS_IN_30_DAYS = TimeUnit.DAYS.toMillis(30)
        /**
         * 540 days is 46,656,000,000 ms, how far back from now the local query reaches.
         */
        private val MILLIS_IN_540_DAYS = TimeUnit.DAYS.toMillis(540)
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
    }

    /**
     * Bounds of the current main page window; initTimestamps sets both, and reading either before
     * that throws IllegalStateException.
     */
    private var pagingStartTimestamp by Delegates.notNull<Long>()
    internal var pagingEndTimestamp by Delegates.notNull<Long>()
        private set
    /**
     * The filtered window bounds stay unset until loadFilteredTimeline(true) runs
     * initFilterTimestamps, and reading them earlier throws IllegalStateException.
     */
    internal var filterPagingStartTimestamp by Delegates.notNull<Long>()
        private set
    internal var filterPagingEndTimestamp by Delegates.notNull<Long>()
        private set

    val startTimestamp = MutableLiveData(0L)
    /**
     * Each change to startTimestamp is formatted as a date with abbreviated month and year and put
     * into the "from" label; endDate does the same for the "to" label.
     */
    val startDate: LiveData<String> = Transformations.map(startTimestamp) {
        context.getString(
            R.string.filter_timeline_date_from,
            DateUtils.formatDateTime(context, it, DATE_FORMAT_WITH_YEAR)
        )
    }
    val endTimestamp = MutableLiveData(0L)
    val endDate: LiveData<String> = Transformations.map(endTimestamp) {
        context.getString(
            R.string.filter_timeline_date_to,
            DateUtils.formatDateTime(context, it, DATE_FORMAT_WITH_YEAR)
        )
    }
    val tags = MutableLiveData<List<TagsPresenter.Tags>>()
    val filterStartTimestamp = MutableLiveData(0L)
    val filterEndTimestamp = MutableLiveData(0L)
    val isBackPressed = MutableLiveData(false)

    private val _assetDeviceMap: LiveData<AssetDeviceMap?> = assetDeviceInteractor.getAssetDeviceMapLive()
    val assetDeviceMap: LiveData<AssetDeviceMap?> = _assetDeviceMap
    val user = userInteractor.getUser()
    /**
     * Passes null to normalizeVehicleName when the map hasn't loaded or holds no asset for
     * vehicleId.
     */
    val title: LiveData<String> = Transformations.map(_assetDeviceMap) {
        VehicleUtils.normalizeVehicleName(context, it?.getAsset(vehicleId)?.vehicle?.vehicle)
    }

    init {
        // Both values start at 0, so this always runs at construction; it must stay above
        // _localTimeline, whose query reads endTimestamp.value.
        if (startTimestamp.value == 0L || endTimestamp.value == 0L) {
            initTimestamps()
        }
    }

    fun getEndTimestampToday(): Long {
        return LocalTimeUtils.getCurrentLocalTime(context)
    }
    // region timeline statuses
    val showError = MutableLiveData(false)
    val updateTripDetailsFailure: MutableLiveData<Boolean> = MutableLiveData(false)
    val exportSuccess: MutableLiveData<Boolean> = MutableLiveData(false)
    val taggingFailure: MutableLiveData<Boolean> = MutableLiveData(false)
    val taggingSuccess: MutableLiveData<Boolean> = MutableLiveData(false)
    val error: MutableLiveData<ModelStateError?> = MutableLiveData(null)
    val shouldRefreshFilteredTimeline: MutableLiveData<Boolean> = MutableLiveData(false)
    // endregion timeline statuses

    // region timeline filter
    val filteredTimeline: LiveData<List<TimelineItemWithTrip>>
        get() = _filteredTimeline

    /**
     * Exposed as MutableLiveData, so screens can also write this flag directly.
     */
    val filterHasMore: MutableLiveData<Boolean>
        get() = _filterHasMore

    internal var _filteredTimeline = MutableLiveData<List<TimelineItemWithTrip>>(emptyList())
    internal val _filterHasMore = MutableLiveData(true)

    /**
     * Copies the full range into the filter range and opens a 14-day window ending at its end,
     * clamped to startTimestamp. Example: with a 100-day range the window covers the last 14 days;
     * with a 10-day range it starts at startTimestamp and covers all 10.
     */
    private fun initFilterTimestamps() {
        filterStartTimestamp.value = startTimestamp.value
        filterEndTimestamp.value = endTimestamp.value
        filterPagingEndTimestamp = filterEndTimestamp.value!!
        filterPagingStartTimestamp = if (
            filterPagingEndTimestamp - MILLIS_IN_14_DAYS > startTimestamp.value!!
        ) {
            filterPagingEndTimestamp - MILLIS_IN_14_DAYS
        } else {
            startTimestamp.value!!
        }
    }

    internal fun onFilteredTimelineLoaded(timelineItemsSize: Int, oldTimelineSize: Int) {
        val hasMore: Boolean
        // A page counts as productive only when the list is non-empty, holds at least 3 items and
        // grew since the last load.
        if (_filteredTimeline.value.isNullOrEmpty().not() &&
            timelineItemsSize >= 3 &&
            timelineItemsSize - oldTimelineSize > 0
        ) {
            // Sorting descending and taking the last item gives the oldest published time, and the
            // new end is that time but never before the window start. Example: window starts at
            // day 50 and the oldest item is at day 52, so the end becomes day 52 and the next
            // start day 38, or startTimestamp if that is later.
            filterPagingEndTimestamp = max(
                filterPagingStartTimestamp,
                _filteredTimeline.value?.sortedByDescending {
                    it.getPublishedAsLong()
                }?.last()?.getPublishedAsLong() ?: filterPagingStartTimestamp
            )
            filterPagingStartTimestamp = if (filterPagingEndTimestamp - MILLIS_IN_14_DAYS > startTimestamp.value!!) {
                filterPagingEndTimestamp - MILLIS_IN_14_DAYS
            } else {
                startTimestamp.value!!
            }
            hasMore = true
            _filterHasMore.value = hasMore
        } else if (filterPagingStartTimestamp > startTimestamp.value!!) {
            // This window returned too little, but older history remains, so step the window back
            // and load again at once. The end never moves later than the current window start, so the
            // window still moves back and each reload reaches further into the past.
            filterPagingEndTimestamp = min(
                _filteredTimeline.value?.sortedByDescending {
                    it.getPublishedAsLong()
                }?.lastOrNull()?.getPublishedAsLong() ?: filterPagingStartTimestamp,
                filterPagingStartTimestamp
            )
            filterPagingStartTimestamp = max(
                filterPagingEndTimestamp - MILLIS_IN_14_DAYS,
                startTimestamp.value!!
            )
            hasMore = true
            _filterHasMore.value = hasMore
            // Unlike the first branch, this reloads at once instead of waiting for the caller;
            // once the window start reaches startTimestamp, the next short page falls to the final
            // branch.
            loadFilteredTimeline(false)
        } else {
            // The window already begins at startTimestamp and the page was too small, so nothing
            // older is left to fetch.
            hasMore = false
            _filterHasMore.value = hasMore
        }
    }

    /**
     * firstLoad resets the window to the newest 14 days of the current range; false keeps the
     * window that onFilteredTimelineLoaded last moved to.
     */
    fun loadFilteredTimeline(firstLoad: Boolean) {
        if (firstLoad) {
            initFilterTimestamps()
        }
        viewModelScope.launch {
            loadFilteredTimelineData(firstLoad)
        }
    }

    // endregion timeline filter

    // region timeline normal

    val hasMore: MutableLiveData<Boolean>
        get() = _hasMore

    internal val _apiTimeline = MutableLiveData<List<TimelineItem>>(emptyList())
    val apiTimeline: LiveData<List<TimelineItem>>
        get() = _apiTimeline

    private var trips: LiveData<List<Trip>> = tripInteractor.getCachedTrips(vehicleId)
    /**
     * Built at construction, from 540 days before now up to endTimestamp, which the first init
     * block has already set.
     */
    private var _localTimeline = timelineInteractor.getTimelineWithTripsLive(
        vehicleId,
        getEndTimestampToday() - MILLIS_IN_540_DAYS, // 1.5Y
        endTimestamp.value!!
    )
    /**
     * Holds the current query LiveData; timeline switchMaps over it, so posting a new query moves
     * observers over without them re-subscribing.
     */
    private val localTimelineSource = MutableLiveData(_localTimeline)

    /**
     * This replaces _localTimeline and publishes it to localTimelineSource, so observers of
     * timeline switch to the new LiveData.
     */
    fun loadTimeline() {
        viewModelScope.launch {
            // Falls back to 0 as the end when endTimestamp has no value.
            _localTimeline = timelineInteractor.getTimelineWithTripsLive(
                vehicleId,
                getEndTimestampToday() - MILLIS_IN_540_DAYS, // 1.5Y
                endTimestamp.value ?: 0
            )
            localTimelineSource.value = _localTimeline
        }
    }

    init {
        loadTimeline()
    }

    /**
     * switchMap stops forwarding the previous query as soon as localTimelineSource holds a new
     * one.
     */
    val timeline: LiveData<List<TimelineItemWithTrip>> =
        Transformations.switchMap(localTimelineSource) { it }
    internal val _hasMore = MutableLiveData(true)

    /**
     * Returns the Job so a caller can wait for or cancel the API page load.
     */
    fun loadApiTimeline(): Job = viewModelScope.launch {
        runLoadApiTimeline()
    }

    fun refreshTrip(tripId: String) {
        viewModelScope.launch {
            refreshTripData(tripId)
        }
    }

    /**
     * The vehicleId parameter shadows the property, so the tag request uses whichever vehicle the
     * caller passes.
     */
    fun setTripTag(tripId: String, tag: String, vehicleId: String) {
        viewModelScope.launch {
            // setTripTagIo runs on the io context; its result is matched back on the launching
            // context, where the success or failure flag is set.
            when (withContext(CoroutineContextProvider.io) { setTripTagIo(tripId, tag, vehicleId) }) {
                is BaseResult.Success -> taggingSuccess.value = true
                is BaseResult.Error -> taggingFailure.value = true
            }
        }
    }

    internal suspend fun setTripTagIo(tripId: String, tag: String, vehicleId: String) =
        requestTripTag(tripId, tag, vehicleId)

    fun deleteTripTag(tripId: String, tag: String, vehicleId: String) {
        viewModelScope.launch {
            runDeleteTripTag(tripId, tag, vehicleId)
        }
    }

    // region paging
    fun initTimestamps() {
        // The full range runs from vehicle creation to now, and the first main page covers the 30
        // days before now.
        startTimestamp.value = vehicleCreationTimestamp
        endTimestamp.value = getEndTimestampToday()
        pagingEndTimestamp = endTimestamp.value!!
        pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
    }

    internal fun onTimelineLoaded(timelineItemsSize: Int, oldTimelineSize: Int) {
        val hasMore: Boolean
        if (timeline.value.isNullOrEmpty().not() &&
            timelineItemsSize >= 3 &&
            timelineItemsSize - oldTimelineSize > 0
        ) {
            // The new end is the oldest published time across the API list and the local timeline,
            // whichever is earlier, and 0 only when neither yields one. Example: oldest API item
            // at day 200 and oldest local item at day 190 give end day 190 and start day 160; the
            // start is not clamped to creation here.
            pagingEndTimestamp = listOf(
                _apiTimeline.value
                    ?.sortedByDescending { it.getPublishedAsLong() }
                    ?.lastOrNull()?.getPublishedAsLong(),
                timeline.value
                    ?.sortedByDescending { it.getPublishedAsLong() }
                    ?.last()?.getPublishedAsLong()
            ).filterNotNull().minOrNull() ?: 0
            pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
            hasMore = true

            _hasMore.value = hasMore
        } else if (pagingStartTimestamp > max(startTimestamp.value!!, vehicleCreationTimestamp) &&
            timelineItemsSize - oldTimelineSize > 0
        ) {
            // The end falls back to the window start when the API list is empty, and the next API
            // page is requested at once rather than left to the caller.
            pagingEndTimestamp = _apiTimeline.value
                ?.sortedByDescending { it.getPublishedAsLong() }
                ?.lastOrNull()?.getPublishedAsLong() ?: pagingStartTimestamp
            pagingStartTimestamp = pagingEndTimestamp - MILLIS_IN_30_DAYS
            loadApiTimeline()
            hasMore = true
            _hasMore.value = hasMore
        } else {
            // Reached when the page didn't grow or the window already starts at or before the
            // later of startTimestamp and vehicle creation.
            hasMore = false
            _hasMore.value = hasMore
        }
    }

    fun clearFilteredTimeline() {
        // This empties the list in place, so anything already observing filteredTimeline sees it.
        _filteredTimeline.value = emptyList()
    }

    // endregion paging

    fun clearSelection() {
        // Clears the tag selection by posting an empty list.
        tags.value = listOf()
    }

    /**
     * Runs runExportTrip in viewModelScope, so the work is cancelled when the ViewModel is
     * cleared.
     */
    fun exportTrip(format: ExportFormat) {
        viewModelScope.launch {
            runExportTrip(format)
        }
    }

    // endregion timeline normal
}
