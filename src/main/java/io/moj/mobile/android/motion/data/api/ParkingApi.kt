package io.moj.mobile.android.motion.data.api

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.parking.ParkingExtendReservationRequest
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.data.model.parking.ParkingReservationRequest
import io.moj.mobile.android.motion.data.model.parking.PastParkingReservation
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * getUpcomingParkingReservation and getPastParkingReservation call the same GET path and differ
 * only in the type the response is parsed into. extendReservation is a PUT to that same path. The
 * search radius is a whole number of kilometres. startTime and endTime are sent as given, so
 * callers must format them as ISO 8601. Every QueryMap entry becomes a query parameter. All paths
 * are relative to the base URL.
 */
interface ParkingApi {
    /**
     * Returns the available parking pops at an location.
     * @param lat The latitude location
     * @param lng The longitude location
     * @param radiusInKm The radius in km to apply to search query
     * @param startTime The ISO 8601 start time for the query
     * @param endTime The ISO 8601 end time for the query
     * @param top Max number of parking pops
     */
    @GET("v2/parking/availability")
    fun getParkingPops(
            @Query("latitude") lat: Double,
            @Query("longitude") lng: Double,
            @Query("radius") radiusInKm: Int,
            @Query("startTime") startTime: String,
            @Query("endTime") endTime: String,
            @Query("top") top: Int
    ): Call<DataResponse<ParkingPop>>

    /**
     * Returns all upcoming parking reservations for a user
     */
    @GET("v2/parking/reservations/upcoming")
    fun getUpcomingParkingReservations(@QueryMap params: Map<String, String>): Call<DataResponse<UpcomingParkingReservation>>

    /**
     * Returns all past parking reservations for a user
     */
    @GET("v2/parking/reservations/past")
    fun getPastParkingReservations(@QueryMap params: Map<String, String>): Call<DataResponse<PastParkingReservation>>


    /**
     * Returns an upcoming parking reservation for a user
     */
    @GET("v2/parking/reservations/{id}")
    fun getUpcomingParkingReservation(@Path("id") reservationId: String): Call<UpcomingParkingReservation>


    /**
     * Extend an upcoming parking reservation
     */
    @PUT("v2/parking/reservations/{id}")
    fun extendReservation(
            @Path("id") reservationId: String,
            @Body reservation: ParkingExtendReservationRequest
    ): Call<UpcomingParkingReservation>

    /**
     * Returns a past parking reservation for a user
     */
    @GET("v2/parking/reservations/{id}")
    fun getPastParkingReservation(@Path("id") reservationId: String): Call<PastParkingReservation>

    /**
     * Make a reservation
     */
    @POST("v2/parking/reservations")
    fun makeReservation(@Body reservation: ParkingReservationRequest): Call<UpcomingParkingReservation>

    /**
     * Delete an upcoming reservation
     */
    @DELETE("v2/parking/reservations/{id}")
    fun deleteReservation(@Path("id") reservationId: String): Call<Void>

}
