/*
 * Describes a high-severity home card for a vehicle's low battery, with fixed title and message
 * resources and a layout-based action instead of a button. The factory turns an optional device
 * into a flag.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.mojio.isZte

data class LowBatteryCard(val vehicleId: String, val isZte: Boolean) :
    ContextualCard(RiskSeverity.HIGH),HasTitleRes,HasStringResContent,HasLayoutAction{

    override val titleRes get() = R.string.card_low_battery_title

    override val contentRes get() = R.string.card_low_battery_message

    companion object {

        fun newInstance(vehicleId: String, mojio: Mojio?): LowBatteryCard {
            // The flag is true only when a device is present and isZte() holds; a null mojio gives
            // false.
            return LowBatteryCard(vehicleId,mojio != null && mojio.isZte())
        }
    }
}
