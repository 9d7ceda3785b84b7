/*
 * Wraps trip repository calls in BaseResult values so callers receive failures as BaseResult.Error
 * instead of exceptions, with each caught exception mapped through mapNetworkError or, for detail
 * updates, mapNetworkErrorToObject. The filtered timeline path fetches completed trips and then,
 * one trip at a time, the timeline window covering that trip. It pairs each trip with the matching
 * TRIP_COMPLETED timeline entry or builds a replacement entry from the trip's own fields. Cached
 * reads hand the repository's LiveData straight through. The Context is used only to read
 * preferences and string resources.
 */
package io.moj.mobile.android.motion.data.interactor.trips

import android.content.Context
import androidx.lifecycle.LiveData
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.timeline.ExportTripParameters
import io.moj.mobile.android.motion.data.model.timeline.TimelineElement
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.data.model.timeline.TripDetails
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.repository.trips.TripsRepository
import io.moj.mobile.android.motion.data.repository.vehicles.TimelineRepository
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TagsPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.error.TripDetailsUpdateError
import io.moj.mobile.android.motion.util.TimelineUtils
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.mobile.module.utility.android.extension.mapNetworkErrorToObject
import java.util.TimeZone

/**
 * The interactor holds no state of its own; all data comes from the two repositories.
 */
class TripDefaultInteractor(private val context: Context,
                            private val tripsRepository: TripsRepository,
                            private val timelineRepository: TimelineRepository) : TripInteractor {

    override suspend fun getTrip(tripId: String): BaseResult<Trip> {
        try {
            // Any exception from the repository is caught below and returned as an error result.
            val trip = tripsRepository.getTrip(tripId)
            return BaseResult.Success(trip)
        } catch (e: Exception) {
            return BaseResult.Error(e.mapNetworkError())
        }
    }

    override suspend fun getTripsForFilteredTimeline(vehicleId:String, from: String, to: String, tags: List<String>): BaseResult<List<TimelineItemWithTrip>> {
        try {
            // Only completed trips are requested, as a single page of at most 100 with no total
            // count, so trips past the hundredth in the range are not returned.
            val trips = tripsRepository.getTrips(
                vehicleId= vehicleId,
                from = from,
                to = to,
                tags = tags,
                completed = true,
                limit = 100,
                offset = 0,
                includeCount = false)

            val timelineItems = mutableListOf<TimelineItemWithTrip>()
            // Each trip costs one sequential timeline request. The user id is read with !!, so a
            // missing primary user throws inside the loop; the outer catch then turns the whole
            // call into an error.
            trips.onEach { trip ->
                val userId = Preference.PRIMARY_USER.getValue(context)!!
                // A failed timeline request only loses that trip's timeline; the trip itself is still listed
                val rawTimeline = try {
                    // The paging window is exactly the trip's own start and end, converted from
                    // milliseconds to timestamp strings.
                    timelineRepository.getTimeline(
                        userId= userId,
                        vehicleId = vehicleId,
                        pagingEndTimestamp = TimeUtils.convertMillisToTimestamp(trip.endTimestamp),
                        pagingStartTimestamp = TimeUtils.convertMillisToTimestamp(trip.startTimestamp),
                        forceLoad = false)
                } catch (e: Exception) {
                    Log.d(TAG, "Error loading timeline for the trip")
                    mutableListOf<TimelineItem>()
                }

                // Matching runs on the processed timeline, not the raw response.
                val processedTimeline = TimelineUtils.processTimelineData(rawTimeline)

                // The first TRIP_COMPLETED item whose result id equals the trip id gets the trip
                // attached. When nothing matches, including when the timeline request failed and
                // returned an empty list, the fallback item below is built from the trip alone.
                val tripTimelineItem = processedTimeline.filter { timelineItem ->
                    timelineItem.type == TimelineType.TRIP_COMPLETED && timelineItem.result?.id == trip.id
                }.map { timelineItem ->
                    TimelineItemWithTrip(timelineItem).also { timelineItemWithTrip ->
                        timelineItemWithTrip.trip = trip
                    }
                }.firstOrNull() ?: TimelineItemWithTrip().apply {
                    id = trip.id
                    type = TimelineType.TRIP_COMPLETED
                    name = "Trip Completed"
                    // If the trip has no start address, the localized unknown-address string is
                    // used instead.
                    summary = "Your vehicle has just completed a trip from ${trip.startLocation?.address?.formattedAddress ?: context.getString(R.string.trip_details_unknown_address)}"

                    actor = TimelineElement().apply {
                        id = trip.id
                    }

                    origin = TimelineElement().apply {
                        // Origin and target carry no id, and their coordinates stay null when the
                        // trip has no matching location.
                        id = null
                        name = trip.startLocation?.address?.formattedAddress
                        latitude = trip.startLocation?.lat?.toDouble()
                        longitude = trip.startLocation?.lng?.toDouble()
                    }

                    target = TimelineElement().apply {
                        id = null
                        name = trip.endLocation?.address?.formattedAddress
                        latitude = trip.endLocation?.lat?.toDouble()
                        longitude = trip.endLocation?.lng?.toDouble()
                    }

                    result = TimelineElement().apply {
                        id = trip.id
                        // The trip duration in milliseconds is converted to a timespan string for
                        // the result element.
                        duration = TimeUtils.convertMillisToTimespan(trip.duration)
                        polyline = trip.polyline
                        this.tags = trip.tags.toList()
                    }

                    driverScore = trip.driverScore
                    averageDriverScore = trip.averageDriverScore
                    // published, startTime and startTimeAsLong all take the trip's endTimestamp,
                    // not its startTimestamp.
                    published = TimeUtils.convertMillisToTimestamp(trip.endTimestamp)
                    startTime = TimeUtils.convertMillisToTimestamp(trip.endTimestamp)
                    this.vehicleId = trip.vehicleId
                    startTimeAsLong = trip.endTimestamp
                    refId = trip.mojioId
                    this.trip = trip
                }

                // Items keep the order in which the repository returned the trips.
                timelineItems.add(tripTimelineItem)
            }
            return BaseResult.Success(timelineItems)
        } catch (e: Exception) {
            return BaseResult.Error(e.mapNetworkError())
        }
    }

    /**
     * This passes straight through, with no error wrapping.
     */
    override fun getCachedTrips(vehicleId: String): LiveData<List<Trip>> {
        return tripsRepository.getCachedTrips(vehicleId)
    }

    /**
     * The stored trip's LiveData is returned as is; no network call happens here.
     */
    override suspend fun getCachedTrip(tripId: String): LiveData<Trip> {
        return tripsRepository.getStoredTrip(tripId)
    }

    override suspend fun updateTripDetails(tripId: String, details: TripDetails): BaseResult<Unit> {
        try {
            tripsRepository.patchTripDetails(tripId, details)
            return BaseResult.Success(Unit)
        } catch (e: Exception) {
            // Failures map to TripDetailsUpdateError rather than the generic network error the
            // other methods use.
            return BaseResult.Error(e.mapNetworkErrorToObject(clazz = TripDetailsUpdateError::class.java))
        }
    }

    override suspend fun exportTripsHistory(startDate: String,
                                            endDate: String,
                                            tags: List<TagsPresenter.Tags>,
                                            vehicleId: String,
                                            format: ExportFormat): BaseResult<Unit> {
        try {
            // Tags are reduced to their tag names, and the single vehicle becomes a one-element
            // list. displayInMetric is true only when the stored measurement unit key resolves to
            // METRIC; any other unit gives false.
            val exportParams = ExportTripParameters(
                timeZone = TimeZone.getDefault(),
                startDate = startDate,
                endDate = endDate,
                tags = tags.map { it.tagName },
                vehicles = listOf(vehicleId),
                format = format.key,
                displayInMetric = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context)) == MeasurementUnit.METRIC
            )
            // Success carries no payload; any failure in building the parameters or exporting
            // lands in the catch below.
            tripsRepository.exportTripsHistory(exportParams)
            return BaseResult.Success(Unit)
        } catch (e: Exception) {
            return BaseResult.Error(e.mapNetworkError())
        }
    }
}
