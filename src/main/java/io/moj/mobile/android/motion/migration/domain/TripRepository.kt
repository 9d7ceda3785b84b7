/*
 * Connects a remote trip API with local trip and timeline storage. Cached trips are read as a flow
 * of Result, and tag changes are sent to the server first. After a tag change succeeds on the
 * server, the trip is fetched again and cached, and its tags are copied into the stored timeline
 * item if there is one. Errors in that refresh are swallowed, so the caller sees the outcome of
 * the remote call only.
 */
package io.moj.mobile.android.motion.migration.domain

import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.mobile.android.motion.migration.data.TimelineLocalDataSource
import io.moj.mobile.android.motion.migration.data.TripLocalDataSource
import io.moj.mobile.android.motion.migration.data.TripRemoteDataSource
import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.util.extension.updateTimelineTagsForTrip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import retrofit2.HttpException

/**
 * Repository for managing trip data.
 */
class TripRepository(
    private val tripLocalDataSource: TripLocalDataSource,
    private val tripRemoteDataSource: TripRemoteDataSource,
    private val timelineLocalDataSource: TimelineLocalDataSource,
) {

    /**
     * Fetches and caches a trip by its ID from the remote data source.
     * Returns the fetched trip.
     */
    suspend fun fetchTripAndCache(tripId: String): Trip {
        // Nothing is caught here, so a remote or storage error reaches the caller; the tag methods
        // catch and ignore it.
        val fetchedTrip = tripRemoteDataSource.getTripById(tripId)
        tripLocalDataSource.storeTrip(fetchedTrip)
        return fetchedTrip
    }

    /**
     * Each emission from the local flow becomes one Result. A null (no cached trip) becomes a
     * GeneralError failure without ending the flow, so a later store can still emit success.
     */
    fun getCachedTripByIdFlow(tripId: String): Flow<Result<Trip, Error>> =
        tripLocalDataSource.getLocalTripByIdFlow(tripId).map { localTrip ->
            if (localTrip == null) {
                Result.failure(Error.GeneralError(Exception("No trip found in cache (Database)")))
            } else {
                Result.success(localTrip)
            }
        }

    /**
     * Fetches speeding violations for a specific trip from the remote data source.
     */
    suspend fun getSpeedingViolations(vehicleId: String, tripId: String): Result<List<SpeedingViolation>, Error> {
        return try {
            val violations = tripRemoteDataSource.getSpeedingViolations(vehicleId, tripId)
            // A null response gives a success holding an empty list, not a failure.
            Result.success(violations?.toList() ?: emptyList())
        } catch (e: Exception) {
            Result.failure(Error.GeneralError(e))
        }
    }

    /**
     * Adds a tag to a specific trip.
     */
    suspend fun addTripTag(vehicleId: String, tripId: String, tag: String): Result<Any, Error> {
        try {
            // Retrofit does not throw for a non-2xx response, so isSuccessful is checked and an
            // HttpException is thrown. That makes the catch return a failure and skips the
            // refresh.
            tripRemoteDataSource.addTripTag(
                Resource.VEHICLE.path,
                vehicleId,
                Resource.TRIP.path,
                tripId,
                tag
            ).also { if (!it.isSuccessful) throw HttpException(it) }
        } catch (e: Exception) {
            return Result.failure(Error.GeneralError(e))
        }

        try {
            // The tags copied into the timeline come from the fetched trip, not from the tag
            // argument.
            val fetchedTrip = fetchTripAndCache(tripId)

            val timelineItem = timelineLocalDataSource.getTimelineItem(tripId)
            if (timelineItem != null) {
                timelineItem.updateTimelineTagsForTrip(fetchedTrip.tags)
                // The timeline item is changed in place and then written back.
                timelineLocalDataSource.storeTimelineItem(timelineItem)
            }
        } catch (e: Exception) {
            // Failures while refreshing the cached trip and timeline are ignored
        }

        // The Any value carries nothing; only success versus failure matters.
        return Result.success(Any())
    }

    suspend fun removeTripTag(vehicleId: String, tripId: String, tag: String): Result<Any, Error> {
        try {
            // This follows the same steps as addTripTag, but removes the tag.
            tripRemoteDataSource.removeTripTag(
                Resource.VEHICLE.path,
                vehicleId,
                Resource.TRIP.path,
                tripId,
                tag
            ).also { if (!it.isSuccessful) throw HttpException(it) }
        } catch (e: Exception) {
            return Result.failure(Error.GeneralError(e))
        }

        try {
            val fetchedTrip = fetchTripAndCache(tripId)
            val timelineItem = timelineLocalDataSource.getTimelineItem(tripId)
            if (timelineItem != null) {
                timelineItem.updateTimelineTagsForTrip(fetchedTrip.tags)
                timelineLocalDataSource.storeTimelineItem(timelineItem)
            }
        } catch (e: Exception) {
            // Failures while refreshing the cached trip and timeline are ignored
        }

        return Result.success(Any())
    }
}
