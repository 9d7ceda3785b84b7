/*
 * Lists the oil alert kinds, each pairing a text key with string resources for the alert text and
 * the screen title.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

/**
 * customValue defaults to null, so PRESSURE_LOW has none, while the three level alerts each carry
 * one.
 */
enum class OilWarningType(val key: String, @StringRes val keyResId: Int,@StringRes val screenTitleResId:Int, val customValue: String? = null) {
    LEVEL_VERY_LOW("Oil Level Very Low Alert", R.string.oil_alert_very_low_level, R.string.vehicle_timeline_type_oil_level, "VeryLow"),
    LEVEL_LOW("Oil Level Low Alert", R.string.oil_alert_low_level, R.string.vehicle_timeline_type_oil_level, "Low"),
    LEVEL_HIGH("Oil Level High Alert", R.string.oil_alert_high_level, R.string.vehicle_timeline_type_oil_level, "High"),
    PRESSURE_LOW("Oil Pressure Low Alert", R.string.oil_alert_low_pressure, R.string.vehicle_timeline_type_oil_pressure),
	TEMPERATURE("", 0, 0 )
}
