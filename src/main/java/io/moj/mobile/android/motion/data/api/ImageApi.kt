/*
 * Retrofit calls for fetching an image record by id and uploading image files as multipart parts.
 * An upload goes either to the general images path or to a per-tire-location path that returns a
 * tire scan status.
 */
package io.moj.mobile.android.motion.data.api

import io.moj.mobile.android.motion.data.model.values.Image
import io.moj.mobile.android.motion.data.model.vehicles.TireScanStatus
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ImageApi {
    @GET("images/{id}")
    @Headers("x-mojio-version: 2019-07-18")
    fun getImage(@Path("id") imageId: String): Call<Image>

    /**
     * When the caller omits encrypted, it is sent as true.
     */
    @Multipart
    @POST("images")
    fun saveImage(@Part data: MultipartBody.Part, @Query(value = "encrypted") encrypted: Boolean = true): Call<Image>

    @Multipart
    @POST("images/tires/{tireLocation}")
    fun processTireImage(@Path(value = "tireLocation") tireLocation: String, @Part data: MultipartBody.Part): Call<TireScanStatus>
}
