/*
 * Adds a bearer token from the authenticator to each request and, on a 401, invalidates that token
 * and sends the request once more. If the second attempt is also rejected, the registered listener
 * is notified and the 401 is returned to the caller.
 */
package io.moj.mobile.android.motion.data.util

import io.moj.java.sdk.auth.Authenticator
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener
import okhttp3.Interceptor
import okhttp3.Response

class ImageApiInterceptor(val authenticator: Authenticator) : Interceptor {

    private var listener: OnAccessTokenExpiredListener? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        return doIntercept(chain, true)
    }

    /**
     * The first call passes true, so recursion goes at most one level deep.
     */
    private fun doIntercept(chain: Interceptor.Chain, retry: Boolean): Response {
        val originalRequest = chain.request()
        val accessToken = authenticator.accessToken
        // Request customization: add request headers
        val requestBuilder = originalRequest.newBuilder()
        if (accessToken != null) {
            requestBuilder.header("Authorization", "Bearer " + accessToken.accessToken)
        }
        val request = requestBuilder.build()
        // Perform request
        val response = chain.proceed(request)

        if (response.code() == 401) {
            if (retry) {
                // The rejected body is closed before the request is sent again.
                response.body()?.close()
                authenticator.invalidateAccessToken(accessToken)
                return doIntercept(chain, false)
            } else {
                // With no listener set, the second 401 is simply returned.
                listener?.onAccessTokenExpired()
            }
        }
        return response
    }

    fun setOnAccessTokenExpiredListener(listener: OnAccessTokenExpiredListener) {
        this.listener = listener
    }
}
