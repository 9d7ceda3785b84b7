/*
 * Tracks roadside assistance requests in shared preferences, one Long per request under a key
 * built from a fixed prefix, the request id, a plus sign and the vehicle id. The setters write
 * current local time plus a configured wait, or Long.MAX_VALUE, and clear or purge removes keys.
 * The hasRequestInProgress checks look only at which keys exist and never read the stored times.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.content.Context

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.util.LocalTimeUtils

class AllStateUtils {

    companion object {

        /**
         * For requestId r1 and vehicleId v9 the key is "ui.allstateTimeout.r1+v9".
         */
        private const val ALLSTATE_REQUEST_TIMEOUT = "ui.allstateTimeout."

        fun hasRequestInProgress(context: Context): Boolean {
            val sp = Preference.getPrefs(context)!!
            sp.all.keys.forEach {
                // A key being present is enough, whatever time it holds, so an entry stays in
                // progress until it is cleared or purged.
                if (it.contains(ALLSTATE_REQUEST_TIMEOUT))
                    return true
            }
            return false
        }

        fun setTimeToShowDialog(context: Context, requestId: String, vehicleId: String) {
            val sp = Preference.getPrefs(context)!!
            // Stored value is current local time plus the wait from
            // R.integer.roadside_assistance_request_wait_time.
            val currentTime = LocalTimeUtils.getCurrentLocalTime(context) +
                    context.resources.getInteger(R.integer.roadside_assistance_request_wait_time)

            sp.edit()
                .putLong(ALLSTATE_REQUEST_TIMEOUT + "$requestId+$vehicleId", currentTime)
                .apply()
        }

        fun setTimeToNeverShowDialog(context: Context, requestId: String, vehicleId: String) {
            val sp = Preference.getPrefs(context)!!

            sp.edit()
                .putLong(ALLSTATE_REQUEST_TIMEOUT + "$requestId+$vehicleId", Long.MAX_VALUE)
                .apply()
        }

        fun getTimeToShowDialog(
            context: Context,
            requestId: String,
            vehicleId: String
        ): Long {
            val sp = Preference.getPrefs(context)!!
            // Returns 0L when no entry has been stored for this request and vehicle.
            return sp.getLong(ALLSTATE_REQUEST_TIMEOUT + "$requestId+$vehicleId", 0L)
        }

        fun clearTimeToShowDialog(context: Context, requestId: String, vehicleId: String) {
            val sp = Preference.getPrefs(context)!!
            sp.edit().remove(ALLSTATE_REQUEST_TIMEOUT + "$requestId+$vehicleId").apply()
        }

        fun hasRequestInProgress(context: Context, vehicleId: String): Boolean {
            val sp = Preference.getPrefs(context)!!
            sp.all.keys.forEach {
                // Both tests are substring matches on the whole key rather than a parse of its
                // vehicle id part.
                if (it.contains(ALLSTATE_REQUEST_TIMEOUT) && it.contains(vehicleId))
                    return true
            }
            return false
        }

        fun purgeAllstateTimeout(context: Context, listIds: List<String>) {
            // Unlike the other methods, missing preferences make this a no-op instead of throwing.
            val prefs = Preference.getPrefs(context)
            prefs?.let { shPref ->
                shPref.all.keys
                    .filter {
                        it.contains(ALLSTATE_REQUEST_TIMEOUT)
                    }
                    .filter { id ->
                        listIds.none { id.contains(it) } || listIds.isEmpty()
                    }
                    .forEach {
                        // Removals run over the filtered list rather than the live key set, and
                        // each one is applied as its own edit.
                        shPref.edit().remove(it).apply()
                    }
            }
        }
    }
}
