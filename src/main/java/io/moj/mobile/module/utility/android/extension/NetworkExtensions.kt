package io.moj.mobile.module.utility.android.extension

import android.content.Context
import com.google.gson.Gson
import io.moj.mobile.module.utility.android.R
import io.moj.mobile.module.utility.android.io.network.ErrorResponse
import io.moj.mobile.module.utility.android.io.network.NetworkException
import retrofit2.HttpException
import java.io.IOException
import java.io.InterruptedIOException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Maps a failure of a network call to its [NetworkException]: certificate, time-out, unreachable
 * server or HTTP error (with the server's [ErrorResponse] read from the body). Any other exception
 * is returned as it is.
 */
fun Exception.mapNetworkError(): Exception = mapNetworkError { ErrorResponse.fromJson(Gson(), it.response()?.errorBody()?.charStream()) }

/** As [mapNetworkError], with the HTTP error body read as [clazz] into the error's errorObject. */
fun <T : Any> Exception.mapNetworkErrorToObject(clazz: Class<T>): Exception =
    mapNetworkError { ErrorResponse.fromJson(Gson(), it.response(), clazz) }

/**
 * The order matters. SSLPeerUnverifiedException and InterruptedIOException are both IOExceptions,
 * so they must be tested before IOException. A NetworkException that is already mapped is returned
 * as is, not wrapped again.
 */
private inline fun Exception.mapNetworkError(errorResponse: (HttpException) -> ErrorResponse?): Exception = when (this) {
    is NetworkException -> this
    is SSLPeerUnverifiedException -> NetworkException.SSLPeerException(this)
    is InterruptedIOException -> NetworkException.TimedOutException(this)
    is IOException -> NetworkException.ServerUnreachableException(this)
    is HttpException -> NetworkException.HttpCallException(this, errorResponse(this))
    else -> this
}

/**
 * Title and message to show for the failure; for an HTTP error the server's message is used when
 * it sent one.
 */
fun NetworkException.getTitleAndMessage(context: Context): Pair<String, String>? {
    // The when has no else branch, so any new NetworkException subtype needs a branch here.
    val title = context.getString(R.string.network_error_title)
    return when (this) {
        is NetworkException.SSLPeerException -> title to context.getString(R.string.network_error_secure_connection)
        is NetworkException.TimedOutException -> title to context.getString(R.string.network_error_timed_out)
        is NetworkException.ServerUnreachableException -> title to context.getString(R.string.network_error_server_unreachable)
        is NetworkException.HttpCallException -> {
            val serverMessage = errorResponse?.message
            val message = when {
                // A null or blank server message falls back to a generic text chosen by status.
                !serverMessage.isNullOrBlank() -> serverMessage
                // Server errors are tested before unauthorized. The request text covers every
                // other status.
                isServerError -> context.getString(R.string.network_error_server)
                isUnauthorized -> context.getString(R.string.network_error_unauthorized)
                else -> context.getString(R.string.network_error_request)
            }
            title to message
        }
    }
}
