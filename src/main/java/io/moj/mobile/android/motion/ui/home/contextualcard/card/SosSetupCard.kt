/*
 * Models an SOS setup prompt at severity NONE with fixed title, body and button-label resources;
 * as a data class, two cards with the same vehicleId compare equal.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

data class SosSetupCard(val vehicleId: String) : ContextualCard(RiskSeverity.NONE),
        HasTitleRes,
        HasStringResContent,
        HasButtonAction {

    override val titleRes get() = R.string.card_sos_setup_title
    override val contentRes get() = R.string.card_sos_setup_body
    override val actionTitleRes get() = R.string.card_sos_setup_action
}
