package io.moj.mobile.android.motion.data.api

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.Document
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *
 * ### Glovebox
 * The Mojio Glovebox REST API for persisting user documents.
 */
interface GloveboxApi {
    /**
     * GET /Glovebox
     * @param types The document types to fetch
     * @param orderBy The sort order
     * @param top The maximum number of documents
     * @param skip The number of documents to skip
     * @return DataResponse[Document]
     */
    @GET("Glovebox")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun getDocuments(@Query(value = "types") types: List<String>,
                     @Query(value = "orderBy") orderBy: String? = null,
                     @Query(value = "top") top: Int? = 100,
                     @Query(value = "skip") skip: Int? = null
    ): Call<DataResponse<Document>>


    /**
     * PUT /Glovebox/{id}
     * @param id Unique identifier of the Mojio resource.
     * @param document
     * @return Document
     */
    @PUT("Glovebox/{id}")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun putDocument(@Path(value = "id") id: String,
                    @Body document: Document): Call<Document>

    /**
     * DELETE /Glovebox/{id}
     * @param id Unique identifier of the Mojio resource.
     * @return Void
     */
    @DELETE("Glovebox/{id}")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun deleteDocument(@Path(value = "id") id: String): Call<Void>

    /**
     * POST /Glovebox
     * @param document
     * @return Document
     */
    @POST("Glovebox")
    @Headers(HEADER_X_MOJIO_VERSION)
    fun postDocument(@Body document: Document): Call<Document>

    /**
     * Pins every Glovebox call to version 2018-09-01, the same value EmergencyApi sends. Relative
     * paths resolve against the base URL path. top defaults to 100, and a null orderBy or skip is
     * left out of the query.
     */
    companion object {
        // Still used by all four endpoints, so removing it would break them.
        @Deprecated("")
        const val HEADER_X_MOJIO_VERSION = "x-mojio-version: 2018-09-01"
    }

}
