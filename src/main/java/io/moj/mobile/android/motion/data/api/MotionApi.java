/*
 * Posts a trip summary export to motion/tripsummary, either with only a metric flag in the query
 * or with a full TripExport body.
 */
package io.moj.mobile.android.motion.data.api;

import io.moj.java.sdk.model.response.MessageResponse;
import io.moj.mobile.android.motion.data.model.TripExport;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MotionApi {

    /**
     * Because of the leading slash, Retrofit resolves this against the host root, not the base
     * URL's path.
     */
    @POST("/motion/tripsummary")
    Call<MessageResponse> exportTrips(@Query("metric") boolean metric);

    @POST("/motion/tripsummary")
    Call<MessageResponse> exportTrips(@Body TripExport tripExport);

}
