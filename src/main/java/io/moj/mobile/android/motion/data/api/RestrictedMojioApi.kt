/*
 * Deletes a user account through a Retrofit call. The Authorization header value is supplied with
 * each call, and the permanent flag is sent as a query parameter.
 */
package io.moj.mobile.android.motion.data.api

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface RestrictedMojioApi {
    @Headers("Content-Type: application/json")
    @DELETE("users/{id}")
    fun deleteAccount(@Path("id") userId: String, @Header(value = "Authorization") bearerToken: String,
                      @Query(value = "permanent") permanent: Boolean): Call<Void>
}
