/*
 * Builds an exception message from a failed Retrofit response's status code, status message and
 * readable error body.
 */
package io.moj.mobile.module.utility.android.io.network

import io.moj.java.sdk.logging.Log
import java.io.IOException
import retrofit2.Response

class UnexpectedServerErrorException(detailMessage: String): java.lang.Exception(detailMessage) {
    companion object {
        private val TAG = UnexpectedServerErrorException::class.java.simpleName
        /**
         * E.g. 503, Service Unavailable, body down gives 503 - Service Unavailable: down; a null
         * response gives an empty message, an unreadable body no suffix.
         */
        fun fromResponse(response: Response<*>?) = if (response == null) UnexpectedServerErrorException("") else UnexpectedServerErrorException(
            "${response.code()} - ${response.message()}"
                .let { response.errorBody()?.let { errorBody -> try { "$it: ${errorBody.string()}" } catch (exception: IOException) {
                    Log.w(TAG, "Error parsing response body", exception); it } } ?: it }
        )
    }
}
