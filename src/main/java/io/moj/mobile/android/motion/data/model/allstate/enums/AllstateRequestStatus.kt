/*
 * Turns a request status string from the server into a constant that also carries the string
 * resource used as its card title. getTypeByServerString compares strings case-insensitively
 * through the equals overload and returns UNKNOWN when no constant matches.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

import io.moj.mobile.android.motion.R
import kotlin.text.equals

enum class AllstateRequestStatus(
    private val serverString: String,
    private val contextualCardTitleResId: Int
) {
    UNKNOWN("Unknown", R.string.allstate_confirm_service_covered_sent_request_title),
    NEW_JOB("NewJob", R.string.home_allstate_request_title),
    BOOKED("Booked", R.string.home_allstate_request_title),
    ENROUTE("EnRoute", R.string.home_allstate_request_title),
    APPROACHING("Approaching", R.string.home_allstate_request_provider_approaching_title),
    ONSITE("Onsite", R.string.home_allstate_request_provider_arrived_title),
    LOADED("Loaded", R.string.home_allstate_request_provider_towing_title),
    /**
     * The server names this status "Destination", so a lookup of "destination" yields AT_DROP_OFF.
     */
    AT_DROP_OFF("Destination", R.string.home_allstate_request_provider_towing_title),
    CANCELLED("Cancelled", R.string.home_allstate_request_provider_arrived_title),
    COMPLETED("Completed", R.string.home_allstate_request_provider_arrived_title);

    val titleResId get() = contextualCardTitleResId

    fun equals(status: String): Boolean {
        return serverString.equals(status, true)
    }

    companion object {
        /**
         * Scans constants in declaration order; for example "enroute" matches ENROUTE, while "En
         * Route" matches none and returns UNKNOWN.
         */
        fun getTypeByServerString(serverString: String): AllstateRequestStatus {
            AllstateRequestStatus.values().forEach {
                if (it.equals(serverString)) return it
            }

            //Return default value
            return UNKNOWN
        }
    }
}
