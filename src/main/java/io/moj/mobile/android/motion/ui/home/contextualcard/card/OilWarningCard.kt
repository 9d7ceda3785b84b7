/*
 * Holds the data for an oil warning contextual card, tied to one vehicle and one OilWarningType,
 * with its severity passed up to ContextualCard. The card's title and body text are the
 * description and instructions it was built with, and its button label is always the
 * card_details_action string.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

data class OilWarningCard(
    val vehicleId: String,
    val description: String,
    val instructions: String,
    val timestamp: String?,
    val assetName: String,
    val warningType: OilWarningType,
    override val riskSeverity: RiskSeverity
) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasButtonAction {

    override val title: String
        get() = description

    override val content: String
        get() = instructions

    override val actionTitleRes: Int
        get() = R.string.card_details_action

    companion object {
        /**
         * Passes each argument through unchanged, in the same order as the constructor.
         */
        fun newInstance(
            vehicleId: String,
            description: String,
            instructions: String,
            timestamp: String?,
            assetName: String,
            warningType: OilWarningType,
            riskSeverity: RiskSeverity
        ): OilWarningCard {
            return OilWarningCard(
                vehicleId,
                description,
                instructions,
                timestamp,
                assetName,
                warningType,
                riskSeverity
            )
        }
    }
}
