/*
 * Models a high-severity card prompting an SOS send for one vehicle; title, body and styled button
 * label are fixed string resources, so only vehicleId tells instances apart.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

data class SosSendCard(
        val vehicleId: String) : ContextualCard(RiskSeverity.HIGH),
        HasTitleRes,
        HasStringResContent,
        HasStyledButtonAction {
    override val titleRes get() = R.string.card_sos_send_title
    override val contentRes get() = R.string.card_sos_send_body
    override val actionTitleRes get() = R.string.card_sos_send_action
}
