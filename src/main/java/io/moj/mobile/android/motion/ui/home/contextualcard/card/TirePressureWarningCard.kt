/*
 * Models a tire pressure warning whose severity comes from the caller; the title and body show the
 * raw description and instructions text, and the button uses a fixed details label.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * timestamp may be null, and assetName is kept as data without being used by any shown property.
 */
data class TirePressureWarningCard(
        val vehicleId: String,
        val description: String,
        val instructions: String,
        val timestamp: String?,
        val assetName: String,
        override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity),
        HasTitle,
        HasStringContent,
        HasButtonAction {

    override val title get() = description
    override val content get() = instructions
    override val actionTitleRes get() = R.string.card_details_action

    companion object {
        fun newInstance(vehicleId: String,
                        description: String,
                        instructions: String,
                        timestamp: String?,
                        assetName: String,
                        riskSeverity: RiskSeverity): TirePressureWarningCard =
                TirePressureWarningCard(vehicleId, description, instructions, timestamp, assetName, riskSeverity)
    }
}
