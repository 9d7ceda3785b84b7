/*
 * Builds the battery alert card for one vehicle with the same shape as the air filter alert. It is
 * a data class compared by vehicleId, vehicleName and timestamp, with LOW severity, a details
 * button, and a title tinted by the statusThreeColor theme attribute.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R

data class BatteryAlertCard(
        val vehicleId: String,
        val vehicleName: String,
        val timestamp: Long
) : ContextualCard(RiskSeverity.LOW), HasTitleRes, HasStringResContent, HasButtonAction, HasColorfulTitleRes {
    override val actionTitleRes: Int
        get() = R.string.card_details_action

    override val contentRes: Int
        get() = R.string.card_battery_body

    override val titleRes: Int
        get() = R.string.card_battery_title

    override val titleColorRes: Int
        get() = R.attr.statusThreeColor

    companion object {
        fun newInstance(vehicleId: String, vehicleName: String, timestamp: Long): BatteryAlertCard =
                BatteryAlertCard(vehicleId, vehicleName, timestamp)
    }
}
