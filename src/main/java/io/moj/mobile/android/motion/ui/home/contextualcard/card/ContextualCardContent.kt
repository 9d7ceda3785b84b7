/*
 * Chooses the theme color attribute for a card title from its risk severity, with DtcCard using a
 * separate table. The values are attr ids, so they must be resolved against a theme before use.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.AttrRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

@get:AttrRes
val RiskSeverity.color: Int
    get() = when (this) {
        RiskSeverity.HIGH,
        RiskSeverity.CRITICAL -> R.attr.statusThreeColor
        RiskSeverity.MEDIUM -> R.attr.statusTwoColor
        RiskSeverity.LOW -> R.attr.headerTextColor
        else -> R.attr.statusZeroColor
    }

@get:AttrRes
val RiskSeverity.colorDtc: Int
    get() = when (this) {
        RiskSeverity.HIGH,
        RiskSeverity.CRITICAL -> R.attr.statusThreeColor
        RiskSeverity.MEDIUM,
        RiskSeverity.LOW,
        RiskSeverity.UNKNOWN -> R.attr.statusTwoColor
        else -> R.attr.statusZeroColor
    }

/**
 * A LOW DtcCard resolves to statusTwoColor, while a LOW card of any other type gets
 * headerTextColor.
 */
val ContextualCard.titleColor: Int
    get() = when (this) {
        is DtcCard -> riskSeverity.colorDtc
        else -> riskSeverity.color
    }
