/*
 * Wraps trip-related REST calls (speeding violations, adding and removing tags, fetching one trip)
 * as suspend functions over Retrofit calls. Three of the four pass the raw response to
 * LocalTimeUtils.synchronizeServerTime before returning; getTripById does not.
 */
package io.moj.mobile.android.motion.migration.data

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.java.sdk.model.values.SpeedingViolation
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.util.LocalTimeUtils
import retrofit2.Response
import retrofit2.await
import retrofit2.awaitResponse

class TripRemoteDataSource(
    private val context: Context,
    private val mojioClient: MojioClient
) {

    suspend fun getSpeedingViolations(vehicleId: String?, tripId: String?): List<SpeedingViolation>? {
        // When restV3 is null the call is skipped, and a null response goes on to
        // synchronizeServerTime and back to the caller.
        val response = mojioClient.restV3?.getTripSpeedingViolations(vehicleId, tripId)
            ?.awaitResponse()
        LocalTimeUtils.synchronizeServerTime(context, response)
        // Retrofit gives a null body for non-2xx responses, so null means either no client or an
        // HTTP error.
        return response?.body()
    }

    suspend fun addTripTag(
        resource: String?,
        id: String?,
        subResource: String?,
        subId: String?,
        tag: String?
    ): Response<Array<String>> {
        // awaitResponse throws only on transport failure; HTTP errors come back as a Response for
        // the caller to inspect.
        return mojioClient.rest().addTag(resource, id, subResource, subId, tag)
            .awaitResponse()
            .also {
                LocalTimeUtils.synchronizeServerTime(context, it)
            }
    }

    suspend fun removeTripTag(
        resource: String?,
        id: String?,
        subResource: String?,
        subId: String?,
        tag: String?
    ): Response<MessageResponse> {
        return mojioClient.rest().deleteTag(resource, id, subResource, subId, tag)
            .awaitResponse()
            .also {
                LocalTimeUtils.synchronizeServerTime(context, it)
            }
    }

    suspend fun getTripById(tripId: String?): Trip {
        // Throws if restV3 is null, and await throws on non-2xx, with no server-time
        // synchronization.
        return mojioClient.restV3!!.getVehicleTrip(tripId).let { call: retrofit2.Call<Trip> -> call.await() }
    }
}
