/*
 * Builds the air filter alert card for one vehicle as a data class, so its equality covers
 * vehicleId, vehicleName and timestamp. It has LOW severity, a details button, and a title tinted
 * by statusThreeColor, which is a theme attribute rather than a color.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

data class AirFilterAlertCard(
        val vehicleId: String,
        val vehicleName: String,
        val timestamp: Long
) : ContextualCard(RiskSeverity.LOW), HasTitleRes, HasStringResContent, HasButtonAction, HasColorfulTitleRes {
    override val actionTitleRes: Int
        get() = R.string.card_details_action

    override val contentRes: Int
        get() = R.string.card_air_body

    override val titleRes: Int
        get() = R.string.card_air_title

    override val titleColorRes: Int
        get() = R.attr.statusThreeColor

    companion object {
        /**
         * Forwards its arguments unchanged to the primary constructor.
         */
        fun newInstance(vehicleId: String, vehicleName: String, timestamp: Long): AirFilterAlertCard =
                AirFilterAlertCard(vehicleId, vehicleName, timestamp)
    }
}
