package io.moj.mobile.android.motion.event

import android.content.Intent

/**
 * In-process events sent through LocalEventManager; each has its own broadcast action.
 */
enum class LocalEvent(val action: String) {
    /**
     * Receivers match on these action strings, so changing one stops filters registered for the
     * old string.
     */
    INTERNET_AVAILABLE("io.moj.mobile.android.motion.event.INTERNET_AVAILABLE"),
    INTERNET_UNAVAILABLE("io.moj.mobile.android.motion.event.INTERNET_UNAVAILABLE"),
    SESSION_EXPIRED("io.moj.mobile.android.motion.event.SESSION_EXPIRED");

    companion object {
        const val EXTRA_VEHICLE_ID = "io.moj.mobile.android.motion.event.EXTRA_VEHICLE_ID"

        /**
         * Null for an action that is not listed here.
         */
        fun fromAction(action: String): LocalEvent? = values().firstOrNull { it.action == action }

        fun newLocalBroadcastIntent(event: LocalEvent): Intent = Intent(event.action)

        /**
         * The vehicle id travels as EXTRA_VEHICLE_ID.
         */
        fun newLocalBroadcastIntent(event: LocalEvent, vehicleId: String): Intent =
            Intent(event.action).putExtra(EXTRA_VEHICLE_ID, vehicleId)
    }
}
