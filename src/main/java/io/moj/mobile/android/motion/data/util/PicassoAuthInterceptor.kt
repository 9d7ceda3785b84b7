package io.moj.mobile.android.motion.data.util

import io.moj.java.sdk.auth.Authenticator
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds authentication headers to image requests and marks the responses as cacheable for a year.
 */
class PicassoAuthInterceptor(val authenticator: Authenticator? = null) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Request customization: add request headers
        val requestBuilder = originalRequest.newBuilder()
        if (authenticator?.accessToken != null) {
            requestBuilder.header("Authorization", "Bearer " + authenticator.accessToken!!.accessToken)
            // The version header is sent only together with a token.
            requestBuilder.header("x-mojio-version", "2018-09-01")
        }
        val request = requestBuilder.build()

        // Perform request
        val response = chain.proceed(request)

        // Replaces any Cache-Control sent by the server: 31536000 s = 365 × 24 × 3600, one year.
        val newResponse = response.newBuilder()
                .header("Cache-Control", "max-age=31536000")
                .build()
        return newResponse
    }
}
