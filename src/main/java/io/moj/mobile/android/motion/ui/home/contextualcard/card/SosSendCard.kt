package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * High-severity card prompting the user to send an SOS for the given vehicle, with a styled action
 * button.
 */
data class SosSendCard(
        val vehicleId: String) : ContextualCard(RiskSeverity.HIGH),
        HasTitleRes,
        HasStringResContent,
        HasStyledButtonAction {
    override fun getTitleRes() = R.string.card_sos_send_title
    override fun getContentRes() = R.string.card_sos_send_body
    override fun getActionTitleRes() = R.string.card_sos_send_action
}
