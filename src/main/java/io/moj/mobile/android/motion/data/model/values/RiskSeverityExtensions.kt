package io.moj.mobile.android.motion.data.model.values

import androidx.annotation.AttrRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * The theme colour attribute of the fuel gauge for a fuel level's risk: red at HIGH and CRITICAL,
 * amber at MEDIUM, the normal colour otherwise (the ranges detectLevelColor gives for a level).
 */
@AttrRes
fun RiskSeverity.getColorFuelGaugeAttrRes(): Int = when (this) {
    // Every other severity falls to the else branch, so a value added to the enum gets the normal
    // colour.
    RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.attr.statusThreeColor
    RiskSeverity.MEDIUM -> R.attr.statusTwoColor
    else -> R.attr.statusOnColor
}
