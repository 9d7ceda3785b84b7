/*
 * Fetches a vehicle's timeline pages and adds or removes trip tags through MotionV3Api, and
 * exposes locally stored timeline items as ContentProviderLiveData. Each remote method builds an
 * API call and suspends on it through await, passing a callback built around an EmptyCallback;
 * timeline reads turn a null call, result or data into an empty list. The live methods query the
 * app's data manager with one shared vehicle and time-range selection, newest first, and pass the
 * rows through TimelineUtils.processTimelineData. The trip variant then looks up one stored Trip
 * for each item.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.api.MotionV3Api
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.GetCarTimelineDataPersistingCallback
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.TimelineUtils
import io.moj.mobile.android.motion.util.extension.await
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData
import io.moj.mobile.module.utility.android.io.db.Order

/**
 * Holds the App, used for callbacks, the content resolver and the data manager, and the API client
 * that makes every remote call.
 */
class TimelineDefaultRepository(
    private val app: App,
    private val mojioRestV3Api: MotionV3Api
): TimelineRepository {

    /**
     * The three placeholders are bound in order to vehicleId, start and end. The range is
     * half-open: with start 1000 and end 2000, an item at 1000 matches but one at 2000 does not,
     * so ranges that share a boundary never overlap.
     */
    private val timelineSelectionString = "vehicleId = ? AND startTimeAsLong >= ? AND startTimeAsLong < ?"
    /**
     * The single placeholder is bound to a timeline item's result id to find the matching Trip
     * row.
     */
    private val tripSelectionString = "Id = ? "

    /**
     * Converts pagingEndTimestamp from millis to the API timestamp string and asks for up to
     * RECORDS_IN_PAGE (100) items for the vehicle. The EmptyCallback tagged
     * "GetCarTimelineData"/"GetCarTimeline" is wrapped in a GetCarTimelineDataPersistingCallback
     * for that vehicle. A null call, a null await result or null data each give an empty mutable
     * list.
     */
    override suspend fun getTimeline(
        userId: String?,
        vehicleId: String?,
        pagingEndTimestamp: Long,
        forceLoad: Boolean
    ): List<TimelineItem> {
        return mojioRestV3Api.getTimeline(
            vehicleId,
            TimeUtils.convertMillisToTimestamp(pagingEndTimestamp),
            TimelineRepository.RECORDS_IN_PAGE
        )?.await(
            callbackToWrap = GetCarTimelineDataPersistingCallback(
                vehicleId,
                app,
                EmptyCallback(app, "GetCarTimelineData", "GetCarTimeline")
            )
        )?.data ?: mutableListOf()
    }

    /**
     * Works like the Long getTimeline, but bounds the page by both timestamps after converting
     * each. The API receives the end before the start. The filtered tags set this call apart from
     * the plain timeline read.
     */
    override suspend fun getTimelineForFilter(
        userId: String?,
        vehicleId: String?,
        pagingEndTimestamp: Long,
        pagingStartTimestamp: Long,
        forceLoad: Boolean
    ): List<TimelineItem> {
        return mojioRestV3Api.getTimeline(
            vehicleId,
            TimeUtils.convertMillisToTimestamp(pagingEndTimestamp),
            TimeUtils.convertMillisToTimestamp(pagingStartTimestamp),
            TimelineRepository.RECORDS_IN_PAGE
        )?.await(
            callbackToWrap = GetCarTimelineDataPersistingCallback(
                vehicleId,
                app,
                EmptyCallback(app, "GetCarFilteredTimelineData", "GetCarFilteredTimeline")
            )
        )?.data ?: mutableListOf()
    }

    /**
     * Takes timestamps that are already formatted and passes them to the API unchanged. It uses
     * the same callback tags as the Long overload, so both read the same way to the callback.
     */
    override suspend fun getTimeline(
        userId: String?,
        vehicleId: String?,
        pagingEndTimestamp: String?,
        pagingStartTimestamp: String?,
        forceLoad: Boolean
    ): List<TimelineItem> {
        return mojioRestV3Api.getTimeline(
            vehicleId,
            pagingEndTimestamp,
            pagingStartTimestamp,
            TimelineRepository.RECORDS_IN_PAGE
        )?.await(
            callbackToWrap = GetCarTimelineDataPersistingCallback(
                vehicleId,
                app,
                EmptyCallback(app, "GetCarTimelineData", "GetCarTimeline")
            )
        )?.data ?: mutableListOf()
    }

    /**
     * Unlike the timeline reads, neither the call nor its result is null-checked. The list
     * returned by await is handed back as is, and an error body is described as a String.
     */
    override suspend fun setTripTag(tripId: String?, tag: String?, vehicleId: String?): List<String> {
        return mojioRestV3Api.setTripTag(
            tripId,
            tag,
            vehicleId
        ).await(
            callbackToWrap = EmptyCallback(app, this::class.java.simpleName, "SetTripTag"),
            errorDescriptionClass = String::class.java
        )
    }

    /**
     * Runs the same kind of call as setTripTag but discards its result. The function returns once
     * await returns.
     */
    override suspend fun deleteTripTag(tripId: String?, tag: String?, vehicleId: String?) {
        mojioRestV3Api.deleteTripTag(
            tripId,
            tag,
            vehicleId
        ).await(
            callbackToWrap = EmptyCallback(app, this::class.java.simpleName, "DeleteTripTag"),
            errorDescriptionClass = String::class.java
        )
    }

    override fun getTimelineLive(vehicleId: String, startTimestamp: Long, endTimestamp: Long): ContentProviderLiveData<List<TimelineItem>> {
        // The LiveData is bound to the TimelineItem content URI, and getContentProviderValue
        // supplies each value it holds.
        return object : ContentProviderLiveData<List<TimelineItem>>(
            app.applicationContext.contentResolver,
            ContentUri.forEntity(TimelineItem::class.java)
        ) {
            override fun getContentProviderValue(): List<TimelineItem> {
                // Casting the application context to App gives the data manager, and a compartment
                // bound to that context runs the queries.
                val compartment = (app.applicationContext.applicationContext as App).getDataManager().withContext(app.applicationContext)
                // Long bounds are bound as decimal strings, so 1000 becomes "1000". Rows are
                // sorted by startTimeAsLong, newest first, before processing.
                val items = compartment.query(ContentUri.forEntity(TimelineItem::class.java), TimelineItem::class.java)
                        .withSelection(
                                timelineSelectionString,
                                vehicleId,
                                startTimestamp.toString(),
                                endTimestamp.toString()
                        )
                        .orderBy(Order.descending("startTimeAsLong"))
                        .list()
                // The processed list, not the raw rows, is what observers receive.
                return TimelineUtils.processTimelineData(items)
            }
        }
    }

    override fun getTimelineWithTripsLive(vehicleId: String, startTimestamp: Long, endTimestamp: Long): ContentProviderLiveData<List<TimelineItemWithTrip>> {

        return object : ContentProviderLiveData<List<TimelineItemWithTrip>>(
            app.applicationContext.contentResolver,
            ContentUri.forEntity(TimelineItem::class.java)
        ) {
            override fun getContentProviderValue(): List<TimelineItemWithTrip> {
                val compartment = (app.applicationContext.applicationContext as App).getDataManager().withContext(app.applicationContext)
                // Uses the same selection and order as getTimelineLive, so both views cover the
                // same rows for equal arguments.
                val items = compartment.query(ContentUri.forEntity(TimelineItem::class.java), TimelineItem::class.java)
                        .withSelection(
                                timelineSelectionString,
                                vehicleId,
                                startTimestamp.toString(),
                                endTimestamp.toString()
                        )
                        .orderBy(Order.descending("startTimeAsLong"))
                        .list()

                // Attach the locally stored trip (if any) referenced by each timeline item
                return TimelineUtils.processTimelineData(items).map { item ->
                    var trip: Trip? = null
                    // Items with no result or no result id keep a null trip and need no query.
                    if(item.result?.id != null) {
                        // Runs one query for each item that has an id. getOrNull(0) takes the
                        // first match, or null when no Trip row is stored.
                        val tripList = compartment.query(ContentUri.forEntity(Trip::class.java), Trip::class.java)
                                .withSelection(tripSelectionString, item.result?.id).list()
                        trip = tripList.getOrNull(0)
                    }
                    // The trip is set after construction through apply, so it may stay null.
                    return@map TimelineItemWithTrip(timelineItem = item).apply {
                        this.trip = trip
                    }
                }
            }

        }

    }

}
