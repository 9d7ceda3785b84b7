/*
 * Stand-in for the vendor client library io.moj.java.sdk (storage API); written from the app's calls.
 * Paths are relative to the environment's API URL (v2) plus "/".
 */
package io.moj.java.sdk;

import io.moj.java.sdk.model.response.DataResponse;
import io.moj.java.sdk.model.values.StorageEntry;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** Key/value storage attached to a resource; a value travels as a JSON string. */
public interface MojioStorageApi {

    @GET("{resource}/{id}/store")
    Call<DataResponse<StorageEntry>> getStorage(@Path("resource") String resource, @Path("id") String id);

    @GET("{resource}/{id}/store/{key}")
    Call<String> getStorageValue(@Path("resource") String resource, @Path("id") String id, @Path("key") String key);

    @PUT("{resource}/{id}/store/{key}")
    Call<String> updateStorage(@Path("resource") String resource, @Path("id") String id, @Path("key") String key, @Body String value);
}
