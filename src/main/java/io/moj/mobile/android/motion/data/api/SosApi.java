/*
 * Retrofit interface for SOS data. It reads, creates, updates and deletes contacts by id, reads
 * and saves the single SOS message, and sends an alert for a vehicle id.
 */
package io.moj.mobile.android.motion.data.api;

import io.moj.mobile.android.motion.data.model.sos.SosContact;
import io.moj.mobile.android.motion.data.model.sos.SosMessage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface SosApi {

    /**
     * The contacts come back as an array, not a List.
     */
    @GET("sos/contacts")
    Call<SosContact[]> getSosContacts();

    @GET("sos/contacts/{id}")
    Call<SosContact> getSosContact(@Path("id") String id);

    @POST("sos/contacts")
    Call<SosContact> saveSosContact(@Body SosContact sosContact);

    /**
     * The id goes in the path while the full contact goes in the body.
     */
    @PUT("sos/contacts/{id}")
    Call<SosContact> updateSosContact(@Path("id") String id, @Body SosContact sosContact);

    @DELETE("sos/contacts/{id}")
    Call<Void> deleteSosContact(@Path("id") String id);

    @GET("sos/message")
    Call<SosMessage> getSosMessages();

    @POST("sos/message")
    Call<SosMessage> saveSosMessage(@Body SosMessage sosMessage);

    /**
     * Only the response status tells whether the alert was accepted, since the body is discarded.
     */
    @POST("sos/alert/vehicle/{id}")
    Call<Void> sendSos(@Path("id") String id);
}
