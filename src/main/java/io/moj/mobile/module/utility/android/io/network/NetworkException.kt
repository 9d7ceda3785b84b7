/*
 * Sorts network failures into a sealed hierarchy, letting callers branch exhaustively on SSL peer,
 * unreachable server, timeout or HTTP cases; each keeps the wrapped exception as field and cause.
 */
package io.moj.mobile.module.utility.android.io.network

import retrofit2.HttpException
import java.io.IOException
import javax.net.ssl.SSLPeerUnverifiedException

sealed class NetworkException(open val exception: Exception) : RuntimeException(exception) {
    class SSLPeerException(exception: SSLPeerUnverifiedException): NetworkException(exception = exception)
    class ServerUnreachableException(exception: IOException): NetworkException(exception = exception)
    class TimedOutException(exception: IOException): NetworkException(exception = exception)
    /**
     * Narrows exception to HttpException to read the status code; a 401 is both isClientError and
     * isUnauthorized.
     */
    class HttpCallException(override val exception: HttpException, val errorResponse: ErrorResponse?): NetworkException(exception = exception) {
        val isServerError: Boolean
            get() = exception.code() >= 500

        val isClientError: Boolean
            get() = exception.code() in 400..499

        val isUnauthorized: Boolean
            get() = exception.code() == 401

        val isBadRequest: Boolean
            get() = exception.code() == 400
    }
}
