/*
 * Stand-in for the vendor client library io.moj.java.sdk (REST API); written from the app's calls.
 * Paths are relative to the environment's API URL (v2) plus "/".
 */
package io.moj.java.sdk;

import io.moj.java.sdk.model.EmailRequest;
import io.moj.java.sdk.model.Geofence;
import io.moj.java.sdk.model.Mojio;
import io.moj.java.sdk.model.Trip;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.Vehicle;
import io.moj.java.sdk.model.response.ListResponse;
import io.moj.java.sdk.model.response.MessageResponse;
import io.moj.java.sdk.model.response.TransactionResponse;
import io.moj.java.sdk.model.stream.ActivityObject;
import io.moj.java.sdk.model.values.Aggregate;
import io.moj.java.sdk.model.values.DeviceConfiguration;
import io.moj.java.sdk.model.values.DtcStatusUpdate;
import io.moj.java.sdk.model.values.Email;
import io.moj.java.sdk.model.values.PhoneNumber;
import io.moj.java.sdk.model.values.Polyline;
import io.moj.java.sdk.model.values.VehicleStatistics;
import io.moj.java.sdk.model.values.VinDetails;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MojioRestApi {

    // users
    @GET("me")
    Call<User> getUser();

    @GET("users/{userId}")
    Call<User> getUser(@Path("userId") String userId);

    @PUT("users/{userId}")
    Call<User> updateUser(@Path("userId") String userId, @Body User user);

    @POST("users/{userId}/emails")
    Call<Email> updateEmail(@Path("userId") String userId, @Body EmailRequest request);

    @PUT("users/{userId}/phonenumbers/{phone}")
    Call<PhoneNumber> addUpdatePhone(@Path("userId") String userId, @Path("phone") String phone, @Query("sendVerification") Boolean sendPin);

    @PUT("users/{userId}/phonenumbers/{phone}/verify")
    Call<PhoneNumber> verifyPin(@Path("userId") String userId, @Path("phone") String phone, @Query("pin") String pin);

    @DELETE("users/{userId}/phonenumbers/{phone}")
    Call<MessageResponse> deletePhone(@Path("userId") String userId, @Path("phone") String phone);

    // mojios (devices)
    @GET("mojios")
    Call<ListResponse<Mojio>> getMojios();

    @GET("mojios")
    Call<ListResponse<Mojio>> getMojios(@QueryMap io.moj.java.sdk.Query query);

    @GET("mojios/{mojioId}")
    Call<Mojio> getMojio(@Path("mojioId") String mojioId);

    @PUT("mojios")
    Call<Mojio> claimMojio(@Body Mojio mojio);

    @DELETE("mojios/{mojioId}")
    Call<Mojio> unclaimMojio(@Path("mojioId") String mojioId);

    @GET("mojios/{mojioId}/configuration")
    Call<DeviceConfiguration> getDeviceConfiguration(@Path("mojioId") String mojioId);

    @PUT("mojios/{mojioId}/configuration")
    Call<TransactionResponse> updateDeviceConfiguration(@Path("mojioId") String mojioId, @Body DeviceConfiguration configuration);

    // vehicles
    @GET("vehicles")
    Call<ListResponse<Vehicle>> getVehicles();

    @GET("vehicles")
    Call<ListResponse<Vehicle>> getVehicles(@QueryMap io.moj.java.sdk.Query query);

    @GET("vehicles/{vehicleId}")
    Call<Vehicle> getVehicle(@Path("vehicleId") String vehicleId);

    @PUT("vehicles/{vehicleId}")
    Call<Vehicle> updateVehicle(@Path("vehicleId") String vehicleId, @Body Vehicle vehicle);

    @DELETE("vehicles/{vehicleId}")
    Call<MessageResponse> deleteVehicle(@Path("vehicleId") String vehicleId);

    /** Merges the vehicle duplicateVehicleId into vehicleId. */
    @PUT("vehicles/{vehicleId}/merge/{duplicateVehicleId}")
    Call<MessageResponse> mergeVehicle(@Path("duplicateVehicleId") String duplicateVehicleId, @Path("vehicleId") String vehicleId);

    @GET("vehicles/{vehicleId}/vin")
    Call<VinDetails> getVehicleVinDetails(@Path("vehicleId") String vehicleId);

    @GET("vehicles/{vehicleId}/statistics")
    Call<VehicleStatistics> getStatistics(@Path("vehicleId") String vehicleId);

    /** Daily aggregates of one measure (e.g. "Battery"); the query gives since/before. */
    @GET("vehicles/{vehicleId}/aggregates/{measure}")
    Call<ListResponse<Aggregate>> getAggregate(@Path("vehicleId") String vehicleId, @Path("measure") String measure, @QueryMap io.moj.java.sdk.Query query);

    @PUT("vehicles/{vehicleId}/diagnosticcodes/{code}")
    Call<MessageResponse> updateDtc(@Path("vehicleId") String vehicleId, @Path("code") String code, @Body DtcStatusUpdate update);

    @GET("vehicles/{vehicleId}/trips")
    Call<ListResponse<Trip>> getVehicleTrips(@Path("vehicleId") String vehicleId, @QueryMap io.moj.java.sdk.Query query);

    @GET("vehicles/{vehicleId}/trips/{tripId}")
    Call<Trip> getVehicleTrip(@Path("vehicleId") String vehicleId, @Path("tripId") String tripId);

    @GET("vehicles/{vehicleId}/trips/{tripId}/polyline")
    Call<Polyline> getTripPolyline(@Path("vehicleId") String vehicleId, @Path("tripId") String tripId);

    /** The activity stream of all the user's vehicles. */
    @GET("vehicles/activities")
    Call<ListResponse<ActivityObject>> getVehicleActivityStream();

    @GET("geofences")
    Call<ListResponse<Geofence>> getGeofences();

    @POST("geofences")
    Call<Geofence> createGeofence(@Body Geofence geofence);

    @PUT("geofences/{id}")
    Call<Geofence> updateGeofence(@Path("id") String id, @Body Geofence geofence);

    // tags, e.g. vehicles/{id}/trips/{tripId}/tags/business
    @POST("{resource}/{id}/{subResource}/{subId}/tags/{tag}")
    Call<String[]> addTag(@Path("resource") String resource, @Path("id") String id,
                          @Path("subResource") String subResource, @Path("subId") String subId, @Path("tag") String tag);

    @DELETE("{resource}/{id}/{subResource}/{subId}/tags/{tag}")
    Call<MessageResponse> deleteTag(@Path("resource") String resource, @Path("id") String id,
                                    @Path("subResource") String subResource, @Path("subId") String subId, @Path("tag") String tag);
}
