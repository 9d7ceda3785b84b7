/*
 * Maps server keys to activity types. fromServerKey matches keys exactly, case included, and
 * returns null for a null or unknown key.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

enum class ActivityType(val serverKey: String) {

    ARRIVE("Arrive"),
    LEAVE("Leave"),
    ANNOUNCE("Announce");

    companion object {
        fun fromServerKey(serverKey: String?): ActivityType? {
            if (serverKey == null) return null
            return values().firstOrNull { it.serverKey == serverKey }
        }
    }
}
