package io.moj.mobile.android.motion.data.api

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.data.model.emergency.Incident
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/***
 * X-Mojio-Version header for emergency api
 */
const val X_MOJIO_VERSION = "2018-09-01"

/**
 * Every call sends the fixed X_MOJIO_VERSION header. The leading slash makes Retrofit resolve each
 * path from the host root and ignore any path in the base URL. abortIncident sends a PATCH with no
 * body, and all calls must run inside a coroutine.
 */
interface EmergencyApi {
    /**
     *  POST /emergency/incidents
     *  Reports an emergency within the given location
     *  @param location The user location
     *  @return Incident An Incident to report an event
     */
    @Headers("x-mojio-version: $X_MOJIO_VERSION")
    @POST("/emergency/incidents")
    suspend fun sendIncident(@Body location: Location): Incident


    /**
     *  PATCH /emergency/incidents/{incidentId}
     *  Stop and abort an incident for the given resource identifier
     *  @param incidentId The unique identifier of the resource
     */
    @Headers("x-mojio-version: $X_MOJIO_VERSION")
    @PATCH("/emergency/incidents/{incidentId}")
    suspend fun abortIncident(@Path("incidentId") incidentId: String)

    /**
     *  GET /emergency/incidents
     *  Gets all incidents
     *  @return A list of all incidents
     */
    @Headers("x-mojio-version: $X_MOJIO_VERSION")
    @GET("/emergency/incidents")
    suspend fun getIncidents(): List<Incident>
}
