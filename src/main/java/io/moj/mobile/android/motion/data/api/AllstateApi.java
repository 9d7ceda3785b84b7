/*
 * Retrofit interface for the roadside-assistance endpoints under v2/roadside/allstate. It checks
 * availability at a coordinate and lists tow destinations and service credits for a device id. It
 * also creates, lists, fetches and cancels service requests. Each method returns an unexecuted
 * Retrofit Call, so the caller decides whether to run it synchronously or enqueue it.
 */
package io.moj.mobile.android.motion.data.api;

import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse;
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse;
import io.moj.mobile.android.motion.data.model.allstate.AllstateServiceCredits;
import io.moj.mobile.android.motion.data.model.allstate.AllstateServiceRequestInfo;
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowDestination;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AllstateApi {

    /**
     * Retrofit writes the latitude and longitude doubles into the query string as their string
     * form.
     */
    @GET("v2/roadside/allstate/availability")
    Call<Boolean> getAvailability(@Query("latitude") double latitude,
                                                @Query("longitude") double longitude);

    @GET("v2/roadside/allstate/towdestinations")
    Call<List<AllstateTowDestination>> getTowDestinations(@Query("mojioId") String mojioId,
                                                          @Query("latitude") double latitude,
                                                          @Query("longitude") double longitude);

    @GET("v2/roadside/allstate/credits")
    Call<AllstateServiceCredits> getCredits(@Query("mojioId") String mojioId);

    @POST("v2/roadside/allstate/services")
    Call<AllstateRequestResponse> requestService(@Body AllstateServiceRequestInfo requestInfo);

    @GET("v2/roadside/allstate/services")
    Call<List<AllstateRequestResponse>> getServices();

    /**
     * Each map entry becomes its own query parameter on the same path as the no-argument overload,
     * so an empty map sends the same request.
     */
    @GET("v2/roadside/allstate/services")
    Call<List<AllstateRequestResponse>> getServices(@QueryMap Map<String, String> options);

    @GET("v2/roadside/allstate/services/current")
    Call<List<AllstateActiveRequestResponse>> getActiveServices();

    /**
     * Each map entry becomes its own query parameter, so an empty map makes this the same request
     * as the no-argument overload.
     */
    @GET("v2/roadside/allstate/services/current")
    Call<List<AllstateActiveRequestResponse>> getActiveServices(@QueryMap Map<String, String> options);

    /**
     * This shares the name getServices with the list calls but fetches one request by id and
     * returns the active-request model, not a list.
     */
    @GET("v2/roadside/allstate/services/{id}")
    Call<AllstateActiveRequestResponse> getServices(@Path("id") String id);

    /**
     * The Void body is discarded, so the caller can tell whether the cancel succeeded only from
     * the response status.
     */
    @DELETE("v2/roadside/allstate/services/{id}")
    Call<Void> cancelRequest(@Path("id") String requestId);
}
