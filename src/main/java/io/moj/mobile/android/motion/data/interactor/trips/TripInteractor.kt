/*
 * Contract for trip data. Suspend calls return BaseResult wrappers for fetching one trip, building
 * a filtered timeline, updating trip details and exporting history. The cached variants return
 * LiveData sources instead.
 */
package io.moj.mobile.android.motion.data.interactor.trips

import androidx.lifecycle.LiveData
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.model.ExportFormat
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.data.model.timeline.TripDetails
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TagsPresenter
import io.moj.mobile.module.utility.android.arch.state.BaseResult

interface TripInteractor {
    suspend fun getTrip(tripId: String): BaseResult<Trip>

    suspend fun getCachedTrip(tripId: String): LiveData<Trip>

    fun getCachedTrips(vehicleId: String): LiveData<List<Trip>>

    /**
     * Takes a vehicle ID, a from and to range as strings, and tag names, and returns timeline
     * items paired with their trips.
     */
    suspend fun getTripsForFilteredTimeline(
        vehicleId: String,
        from: String,
        to: String,
        tags: List<String>
    ): BaseResult<List<TimelineItemWithTrip>>

    suspend fun updateTripDetails(tripId: String, details: TripDetails): BaseResult<Unit>
    suspend fun exportTripsHistory(
        startDate: String,
        endDate: String,
        tags: List<TagsPresenter.Tags>,
        vehicleId: String,
        format: ExportFormat
    ): BaseResult<Unit>
}
