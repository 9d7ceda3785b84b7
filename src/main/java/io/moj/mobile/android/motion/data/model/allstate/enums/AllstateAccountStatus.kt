/*
 * Maps server account status strings to constants, ignoring case, with UNKNOWN for any string that
 * matches none.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

import kotlin.text.equals

enum class AllstateAccountStatus(private val serverString: String) {
    UNKNOWN("Unknown"),
    ACTIVE("Active"),
    CANCELLED("Cancelled"),
    SUSPENDED("Suspended");

    /**
     * Overload, not override: a String argument picks this check, so "active" matches ACTIVE.
     */
    fun equals(status: String): Boolean {
        return serverString.equals(status, true)
    }

    companion object {
        fun getStatus(statusString: String): AllstateAccountStatus {
            AllstateAccountStatus.values().forEach {
                if (it.equals(statusString)) return it
            }

            //Return default value
            return UNKNOWN
        }
    }
}
