/*
 * Declares the trip operations callers depend on: ContentProviderLiveData views of stored trips by
 * vehicle or by id, plus suspend network calls that fetch one trip, page through trips, patch trip
 * details and export trip history.
 */
package io.moj.mobile.android.motion.data.repository.trips

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.model.timeline.ExportTripParameters
import io.moj.mobile.android.motion.data.model.timeline.TripDetails
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

interface TripsRepository {

  fun getCachedTrips(vehicleId: String): ContentProviderLiveData<List<Trip>>

  suspend fun patchTripDetails(tripId: String, details: TripDetails)

  suspend fun exportTripsHistory(exportTripParameters: ExportTripParameters)

  suspend fun getTrip(tripId: String): Trip

  /**
   * limit and offset select the page; from and to may be null.
   */
  suspend fun getTrips(
    vehicleId: String,
    from: String?,
    to: String?,
    tags: List<String>,
    completed: Boolean,
    limit: Int,
    offset: Int,
    includeCount: Boolean
  ): List<Trip>

  suspend fun getStoredTrip(tripId: String): ContentProviderLiveData<Trip>
}
