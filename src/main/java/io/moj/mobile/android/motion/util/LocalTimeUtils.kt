/*
 * Keeps a clock offset between server and device. synchronizeServerTime derives it from a Retrofit
 * response's HTTP Date header and stores it in the LOCAL_TIME_OFFSET preference, and
 * getCurrentLocalTime adds it to system time.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.mobile.android.motion.data.preferences.Preference
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.format.DateTimeFormat
import retrofit2.Response

object LocalTimeUtils {

    const val MILLIS_PER_DAY = 86400000L
    private const val SERVER_SYNC_ALLOWANCE_MILLIS = 10000L

    fun getElapsedSeconds(context: Context, startTimeMs: Long?): Long {
        // A null start gives 0, and the result is truncated, so 1999 ms elapsed reads as 1 second.
        return TimeUnit.MILLISECONDS.toSeconds(if (startTimeMs == null) 0L else getCurrentLocalTime(context) - startTimeMs)
    }

    fun getCurrentLocalTime(context: Context) = System.currentTimeMillis() + Preference.LOCAL_TIME_OFFSET.getLongValue(context)

    fun synchronizeServerTime(context: Context?, response: Response<*>?) {
        response?.headers() ?: return

        val serverDate = response.headers().get("Date")
        var localOffset: Long
        // A missing Date header leaves the stored offset unchanged, and 0 from the parser marks a
        // failed parse.
        if (serverDate != null) {
            val serverTimeMs = LocalTimeUtils.fromRfc1123DateTime(serverDate)
            if (serverTimeMs == 0L) return

            localOffset = serverTimeMs - System.currentTimeMillis()

            // Offsets within ten seconds either way are stored as 0, e.g. a server 12 s ahead
            // stores 12000 but one 8 s ahead stores 0.
            if (Math.abs(localOffset) <= SERVER_SYNC_ALLOWANCE_MILLIS) {
                localOffset = 0 // ignore slight differences
            }
            context?.let { Preference.LOCAL_TIME_OFFSET.setValue(it, localOffset) }
        }
    }

    private fun fromRfc1123DateTime(timestamp: String?): Long {
        val fmt = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withLocale(Locale.US).withZoneUTC()
        return try {
            if (timestamp.isNullOrEmpty()) 0L else fmt.parseMillis(timestamp)
        } catch (e: UnsupportedOperationException) {
            0
        } catch (e: IllegalArgumentException) {
            0
        }
    }
}
