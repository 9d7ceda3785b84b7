package io.moj.mobile.android.motion.data.util

import android.content.Context
import android.text.TextUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.module.utility.android.os.ResourceUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * An [Interceptor] for OkHttp3 to handle adding localization through Accept-Language headers and a
 * unique request ID to network requests, and intercepting ones to the OAuth token endpoint or to
 * Allstate to increase their timeout value to 60 seconds
 *
 * @property context required for accessing resources and user settings to build the unique request
 * ID's
 */
class TrackerRequestInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // Both headers replace any existing values; the method and body pass through unchanged.
        val newRequest = requestBuilder
                .header("Accept-Language", getLocaleString(context))
                .header("request-id", getUniqueRequestId(context))
                .method(originalRequest.method(), originalRequest.body())
                .build()

        // Matched against the whole URL string. "allstate" matches anywhere in it; the token path
        // matches only at the very end, so a trailing query string prevents the match.
        if (newRequest.url().toString().endsWith("oauth2/token") || newRequest.url().toString().contains("allstate")) {
            // The value is applied as milliseconds to connect, read and write alike; all other
            // requests keep the client defaults.
            val timeout = context.resources.getInteger(R.integer.network_connection_timeout_60s)

            return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                    .proceed(newRequest)
        }

        return chain.proceed(newRequest)
    }

    /**
     * Grab this user's locale and build a locale string suitable for Accept-Language headers, e.g.
     * "en-NZ"
     *
     * @param context required to access the context of the outside world and to determine the user's
     * locale
     * @return a localization suitable for an Accept-Language header, e.g. "en-NZ"
     */
    private fun getLocaleString(context: Context): String {
        val locale = ResourceUtils.getLocale(context)
        val language = locale.language
        val country = locale.country

        // For example, just "en" when the locale has no country. Locale.US keeps the formatting
        // independent of the device locale.
        return if (TextUtils.isEmpty(country))
            language
        else String.format(Locale.US, "%s-%s", language, country)
    }

    /**
     * Compile a single unique request ID from the user's app version, primary user and a randomly
     * generated component.
     *
     * @param context to access the user's backend user ID
     *
     * @return a unique ID for this request that can be traced back and searched on
     */
    private fun getUniqueRequestId(context: Context): String {
        // For example, "3.8.17.1027" becomes "38171027".
        val version = "3.8.17.1027".replace(".", "")
        val userId = Preference.PRIMARY_USER.getValue(context)
                ?: context.getString(R.string.network_request_id_header_no_user_id)
        val uuid = UUID.randomUUID().toString().replace("-", "")

        // For example, "tdg-38171027-[<user id>]-" followed by 32 hex digits. The string resource
        // is used when no primary user is stored.
        return "tdg-$version-[$userId]-$uuid"
    }

}
