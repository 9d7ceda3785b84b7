/*
 * Lists the selectable notification sounds, each with a stored key, a raw sound resource and a
 * display name resource. fromKey turns a saved key back into an entry.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.mobile.android.motion.R

enum class NotificationSound(val key: String, val soundResId: Int, val nameResId: Int) {
    /**
     * DEFAULT and NO_SOUND carry 0 in place of a raw resource id.
     */
    DEFAULT("DEFAULT", 0, R.string.settings_notifications_sound_default),
    NO_SOUND("", 0, R.string.settings_notifications_sound_no_sound),
    MOJIO("Mojio", R.raw.push_notification_alarm, R.string.settings_notifications_sound_mojio),
    ALL_DONE("AllDone", R.raw.normal1, R.string.settings_notifications_sound_num1b),
    NOTIFY("Notify", R.raw.normal2, R.string.settings_notifications_sound_num2b),
    CHIME("Chime", R.raw.normal3, R.string.settings_notifications_sound_num3b),
    WARNING_BELL("WarningBell", R.raw.medium, R.string.settings_notifications_sound_num4b),
    ALARM_PULSE("AlarmPulse", R.raw.high, R.string.settings_notifications_sound_num5b);

    companion object {
        /**
         * Try to match the saved string
         * @param key The saved key
         * @param defaultSound What to return if no matches are found. Defaults to [MOJIO]
         *
         * @see NotificationSound.key
         */
        @JvmOverloads
        fun fromKey(key: String?, defaultSound: NotificationSound = NotificationSound.MOJIO): NotificationSound {
            // An exact key match is tried first. "" selects NO_SOUND, while null matches nothing
            // and falls through to defaultSound.
            var result = values().firstOrNull { it.key == key }

            if (result == null && key != null) {
                // Keys Sound1 to Sound4 map by number to the four sounds after MOJIO. For example,
                // "Sound3" gives CHIME, while "Sound5" gives defaultSound.
                when (key) {
                    "Sound1" -> result = NotificationSound.ALL_DONE
                    "Sound2" -> result = NotificationSound.NOTIFY
                    "Sound3" -> result = NotificationSound.CHIME
                    "Sound4" -> result = NotificationSound.WARNING_BELL
                    else -> result = defaultSound
                }
            }

            return result ?: defaultSound
        }
    }
}
