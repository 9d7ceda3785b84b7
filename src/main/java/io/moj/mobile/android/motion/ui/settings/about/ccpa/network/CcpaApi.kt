/*
 * Retrofit endpoints that all use one per-user privacy path: the GET reads the status, and the two
 * POSTs send to that same path, differing only in body type.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CcpaApi {

    @GET("v2/users/{id}/privacy")
    fun getCcpaStatus(@Path("id") userId: String): Call<CcpaStatus>

    @POST("v2/users/{id}/privacy")
    fun privacyRequest(@Path("id") userId: String, @Body body: AccessBody): Call<Unit>

    @POST("v2/users/{id}/privacy")
    fun setSellStatus(@Path("id") userId: String, @Body body: SellBody): Call<Unit>

}
