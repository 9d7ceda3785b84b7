/*
 * Stand-in for the vendor client library io.moj.java.sdk (push API); written from the app's calls.
 */
package io.moj.java.sdk;

import io.moj.java.sdk.model.push.Observer;
import io.moj.java.sdk.model.response.MessageResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** Push observers; paths relative to the environment's push URL plus "/". */
public interface MojioPushApi {

    @PUT("{resource}/{key}")
    Call<Observer> updateObserver(@Path("resource") String resource, @Path("key") String key, @Body Observer observer);

    @DELETE("{resource}/{key}")
    Call<MessageResponse> deleteObserver(@Path("resource") String resource, @Path("key") String key);
}
