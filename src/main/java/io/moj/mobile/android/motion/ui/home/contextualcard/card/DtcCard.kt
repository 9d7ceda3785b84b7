/*
 * Models a card for one diagnostic code, with runtime title and body text, a details button and
 * the HasLayoutAction tag. Its severity comes from the code rather than being fixed.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.mobile.android.motion.R

/**
 * riskSeverity is both overridden here and passed to ContextualCard, so both see the same value.
 */
internal data class DtcCard(
    val vehicleId: String,
    val code: String,
    val name: String,
    val description: String? = "",
    val instructions: String,
    val timestamp: String,
    val assetName: String,
    override val riskSeverity: RiskSeverity,
) : ContextualCard(riskSeverity), HasTitle, HasStringContent, HasLayoutAction, HasButtonAction {
    /**
     * Set once at construction, so title always equals name and content always equals
     * instructions.
     */
    override val title: String = name

    override val content: String = instructions

    @StringRes
    override val actionTitleRes: Int = R.string.card_details_action

    companion object {
        /**
         * Unpacks a DiagnosticCode into code, description and riskSeverity, so callers supply only
         * the remaining fields.
         */
        fun newInstance(
            vehicleId: String,
            code: DiagnosticCode,
            name: String,
            instructions: String,
            timestamp: String,
            assetName: String,
        ) = DtcCard(
            vehicleId = vehicleId,
            code = code.code,
            description = code.description,
            riskSeverity = code.severity,
            name = name,
            instructions = instructions,
            timestamp = timestamp,
            assetName = assetName,
        )
    }
}
