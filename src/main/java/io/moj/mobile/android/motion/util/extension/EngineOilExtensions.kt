/*
 * Warning checks on a possibly null EngineOil. The three level checks compare
 * engineOilLevelWarning with an OilWarningType customValue. The temperature and pressure checks
 * return false for a null receiver. hasAnyWarning is true when any one of the five checks holds.
 */
package io.moj.mobile.android.motion.util.extension

import io.moj.java.sdk.model.values.EngineOil
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType

fun EngineOil?.hasVeryLowWarning() =
    OilWarningType.LEVEL_VERY_LOW.customValue == this?.engineOilLevelWarning

fun EngineOil?.hasLowWarning() =
    OilWarningType.LEVEL_LOW.customValue == this?.engineOilLevelWarning

fun EngineOil?.hasHighWarning() =
    OilWarningType.LEVEL_HIGH.customValue == this?.engineOilLevelWarning

/**
 * Any non-null temperature counts as a warning, whatever its value.
 */
fun EngineOil?.hasTemperatureWarning() =
    this?.engineOilTemperature != null

/**
 * Comparing with true makes a null flag or a null receiver count as no warning.
 */
fun EngineOil?.hasPressureWarning() =
    this?.engineOilPressureLowWarning == true

fun EngineOil?.hasAnyWarning() =
    hasHighWarning() || hasVeryLowWarning() || hasLowWarning() || hasTemperatureWarning() || hasPressureWarning()
