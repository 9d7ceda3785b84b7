/*
 * Retrofit calls for a two-step phone check: requestPin sends the phone number as a query, then
 * verifyPin sends the pin, phone number and device token as the body. Both return the raw response
 * body.
 */
package io.moj.mobile.android.motion.data.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface GloveboxAuthApi {
    @POST("devices")
    fun requestPin(@Query("phone") phoneNumber: String): Call<ResponseBody>

    @POST("devices/verify")
    fun verifyPin(@Body body: VerifyPinBody): Call<ResponseBody>

    data class VerifyPinBody(
        val pin: String,
        val phoneNumber: String,
        val deviceToken: String
    )
}
