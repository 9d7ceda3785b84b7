/*
 * Lists the supported unit systems, each paired with a key for storage and a string resource for
 * display.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.mobile.android.motion.R

enum class MeasurementUnit(val key: String, val resId: Int) {
    METRIC("METRIC", R.string.settings_general_unit_metric),
    IMPERIAL_US("IMPERIAL_US", R.string.settings_general_unit_imperial_us);

    companion object {
        /**
         * Matches on the enum name rather than key, which are identical here. Unknown or null
         * input returns null.
         */
        fun fromKey(name: String?): MeasurementUnit? = values().firstOrNull { it.name == name }

        /**
         * Throws for an ordinal outside 0..1.
         */
        fun fromOrdinal(ordinal: Int): MeasurementUnit = values()[ordinal]
    }
}
