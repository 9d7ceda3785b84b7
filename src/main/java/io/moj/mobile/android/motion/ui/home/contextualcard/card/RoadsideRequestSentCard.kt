package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

/**
 * Contextual card shown at high severity once a roadside request is sent; serviceName fills the
 * title placeholder, and requestId may be null.
 */
data class RoadsideRequestSentCard(
        private val serviceName: String,
        val requestId: String?
) : ContextualCard(RiskSeverity.HIGH),
        HasFormattedTitleRes,
        HasButtonAction {

    override val titleRes get() = R.string.allstate_confirm_service_covered_sent_request_title
    /**
     * Supplies the single format argument for the title resource, so the string must take exactly
     * one placeholder.
     */
    override val titleResArgs: Array<out Any>? get() = arrayOf(serviceName)
    override val actionTitleRes get() = R.string.card_multiple_dtc_action

    companion object {
        fun newInstance(serviceName: String, requestId: String?): RoadsideRequestSentCard =
                RoadsideRequestSentCard(serviceName, requestId)
    }
}
