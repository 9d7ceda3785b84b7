/*
 * Turns a Retrofit Call into a suspend function. The call is enqueued asynchronously, and the
 * coroutine resumes with the body on success or throws on failure. Cancelling the coroutine
 * cancels the call. An optional wrapped callback is told of each outcome before the coroutine
 * resumes. HTTP error responses become NetworkException.HttpCallException with an ErrorResponse
 * parsed from the error body by Gson. The second overload can parse that body through a
 * caller-given class instead.
 */
package io.moj.mobile.android.motion.util.extension

import com.google.gson.Gson
import io.moj.mobile.module.utility.android.io.network.ErrorResponse
import io.moj.mobile.module.utility.android.io.network.NetworkException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.context.KoinContextHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * When no Gson is passed, one is resolved from the global Koin context on each call.
 */
suspend fun <T> Call<T>.await(
    gson: Gson = KoinContextHandler.get().get(),
    callbackToWrap: Callback<T>? = null
): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    // The cancellation handler registered above cancels this Retrofit call if the coroutine is
    // cancelled while waiting.
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, throwable: Throwable) {
            // The wrapped callback runs first, so it sees the result before the suspended caller
            // continues.
            callbackToWrap?.onFailure(call, throwable)
            // Transport failures such as IO errors are rethrown to the caller unchanged.
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callbackToWrap?.onResponse(call, response)
            if (response.isSuccessful) {
                // A successful response with a null body resumes the continuation with an
                // exception, so the caller does not stay suspended.
                response.body()?.let {
                    continuation.resume(it)
                } ?: continuation.resumeWithException(NullPointerException("Response body was null"))
            } else {
                // Non-2xx status: the error body, if any, is read as a character stream and parsed
                // into the ErrorResponse attached to the thrown exception.
                continuation.resumeWithException(
                    NetworkException.HttpCallException(
                        HttpException(response),
                        ErrorResponse.fromJson(gson, response.errorBody()?.charStream())
                    )
                )
            }
        }
    })
}

/**
 * errorDescriptionClass follows defaulted parameters and has no default, so callers pass it, often
 * by name; null gives the same behaviour as the first overload.
 */
suspend fun <T, E : Any> Call<T>.await(
    gson: Gson = KoinContextHandler.get().get(),
    callbackToWrap: Callback<T>? = null,
    errorDescriptionClass: Class<E>?
): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, throwable: Throwable) {
            callbackToWrap?.onFailure(call, throwable)
            // Transport failures propagate unchanged, as in the first overload.
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            callbackToWrap?.onResponse(call, response)
            if (response.isSuccessful) {
                response.body()?.let {
                    continuation.resume(it)
                } ?: continuation.resumeWithException(NullPointerException("Response body was null"))
            } else {
                val exception = HttpException(response)
                // With a class given, the whole response is handed to ErrorResponse.fromJson;
                // otherwise only the error body stream is parsed.
                val errorResponse = if (errorDescriptionClass != null) {
                    ErrorResponse.fromJson(gson, response, errorDescriptionClass)
                } else {
                    ErrorResponse.fromJson(gson, response.errorBody()?.charStream())
                }
                continuation.resumeWithException(
                    NetworkException.HttpCallException(
                        exception,
                        errorResponse
                    )
                )
            }
        }
    })
}
