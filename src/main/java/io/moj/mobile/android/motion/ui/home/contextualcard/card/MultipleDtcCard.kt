package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.detectLevelColor

/**
 * Severity is fixed HIGH whatever the codes, while the title colour is derived from the codes
 * list.
 */
data class MultipleDtcCard(val vehicleId: String, val codes: List<DiagnosticCode>) :
    ContextualCard(RiskSeverity.HIGH),HasColorfulTitleRes,HasTitleRes,HasStringResContent,HasButtonAction{

    override val titleColorRes: Int get() {
        return  detectLevelColor(codes)
    }

    override val titleRes get() = R.string.card_multiple_dtc_title

    override val contentRes get() = R.string.card_multiple_dtc_message

    override val actionTitleRes get() = R.string.card_multiple_dtc_action
}
