/*
 * Gives each risk severity, or no severity at all, the theme color attribute used to tint the fuel
 * gauge; severities share four colors, with UNKNOWN and null using the last one.
 */
@file:JvmName("FuelStateKt")

package io.moj.mobile.android.motion.data.model.values

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

val RiskSeverity?.colorFuelGaugeAttrRes: Int
    get() = when (this) {
        RiskSeverity.NONE -> {
            R.attr.statusOneColor
        }

        RiskSeverity.MEDIUM, RiskSeverity.LOW -> {
            R.attr.statusTwoColor
        }

        RiskSeverity.HIGH, RiskSeverity.CRITICAL -> {
            R.attr.statusThreeColor
        }

        RiskSeverity.UNKNOWN -> {
            R.attr.statusFourColor
        }

        // Handling null here keeps the when exhaustive without an else, so a new severity constant
        // has to be mapped before this compiles.
        null -> R.attr.statusFourColor
    }
