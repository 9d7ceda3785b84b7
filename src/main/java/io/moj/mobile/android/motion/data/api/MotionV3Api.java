/*
 * Retrofit interface for the v3 services: trips, timelines, notification settings, speeding
 * violations, trip details and tags, device records and trip summary exports. Its paths have no
 * leading slash, so Retrofit appends them to the base URL's path. Calls are returned unexecuted
 * for the caller to run.
 */
package io.moj.mobile.android.motion.data.api;

import io.moj.java.sdk.model.Mojio;
import io.moj.java.sdk.model.Trip;
import io.moj.java.sdk.model.response.DataResponse;
import io.moj.java.sdk.model.response.ListResponse;
import io.moj.java.sdk.model.response.MessageResponse;
import io.moj.java.sdk.model.stream.Settings;
import io.moj.java.sdk.model.values.SpeedingViolation;
import io.moj.mobile.android.motion.data.model.timeline.ExportTripParameters;
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem;
import io.moj.mobile.android.motion.data.model.timeline.TripDetails;

import java.util.List;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MotionV3Api {

    /**
     * A String[] tags value is sent as one repeated tags parameter per element. Retrofit omits
     * null query values, so vehicleId, from, to or tags can be left out by passing null.
     */
    @GET("trips")
    Call<DataResponse<Trip>> getTrips(
            @Query("vehicleId") String vehicleId,
            @Query("from") String from,
            @Query("to") String to,
            @Query("tags") String[] tags,
            @Query("completed") boolean completed,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("includeCount") boolean includeCount);

    @GET("trips")
    Call<ListResponse<Trip>> getVehicleTrips(@Query("vehicleId") String vehicleId);

    @GET("trips/{tripId}")
    Call<Trip> getVehicleTrip(@Path("tripId") String tripId);

    @GET("timeline/assets/{id}/notificationsettings")
    Call<Settings> getVehicleActivitySettings(@Path("id") String id);

    @PUT("timeline/assets/{id}/notificationsettings")
    Call<MessageResponse> updateVehicleActivitySettings(@Path("id") String id, @Body Settings settings);

    /**
     * The from parameter bounds the window. In the overload below it is left out, so only to and
     * take bound the request.
     */
    @GET("timeline/assets/{id}")
    Call<DataResponse<TimelineItem>> getTimeline(@Path("id") String id, @Query("to") String to,
                                                 @Query("from") String from, @Query("take") int take);

    @GET("timeline/assets/{id}")
    Call<DataResponse<TimelineItem>> getTimeline(@Path("id") String id, @Query("to") String to,
                                                 @Query("take") int take);

    /**
     * The path segment named id is filled from the swamiId argument, not from a parameter called
     * id.
     */
    @GET("vehicles/{vehicleId}/trips/{id}/speedingviolations")
    Call<List<SpeedingViolation>> getTripSpeedingViolations(@Path("vehicleId") String vehicleId,
                                                            @Path("id") String swamiId);

    /**
     * The response is typed as Kotlin's Unit, so callers receive no body and rely on the status
     * alone.
     */
    @PATCH("trips/{tripId}/details")
    Call<Unit> patchTripDetails(@Path("tripId") String tripId, @Body TripDetails tripDetails);

    @GET("mojios/{id}")
    Call<Mojio> getMojio(@Path("id") String id);

    /**
     * Unlike deleteTripTag, this returns the list of strings in the response body. The vehicleId
     * goes in the query string, not the path.
     */
    @POST("trips/{tripId}/tags/{tag}")
    Call<List<String>> setTripTag(@Path("tripId") String tripId, @Path("tag") String tag, @Query("vehicleId") String vehicleId);

    @DELETE("trips/{tripId}/tags/{tag}")
    Call<Unit> deleteTripTag(@Path("tripId") String tripId, @Path("tag") String tag, @Query("vehicleId") String vehicleId);

    /**
     * The x-mojio-version header is added only to this request. Every other call here goes out
     * without it.
     */
    @Headers("x-mojio-version: 2020-03-17")
    @POST("TripSummaries/exports")
    Call<Unit> exportTrip(@Body ExportTripParameters exportTripParameters);
}
