package io.moj.mobile.android.motion.ui.home.contextualcard.card

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.util.detectLevelColor

/**
 * Severity comes from the fuel level, so ordering against other cards follows it. The card holds a
 * Context, so a long-lived card keeps that Context alive.
 */
data class LowFuelCard(
    val context: Context,
    val vehicle: Vehicle,
    var gasStations: List<GasStation>?,
    val fuelLevel: FuelLevel
) : ContextualCard(riskSeverity = fuelLevel.riskSeverity), HasColorfulTitleRes,
    HasStringContent, HasButtonAction {

    companion object {

        fun newInstance(context: Context,vehicle: Vehicle,gasStations:List<GasStation>?,fuelLevel: FuelLevel): LowFuelCard {
            return LowFuelCard(
                context = context,
                vehicle = vehicle,
                gasStations = gasStations,
                fuelLevel = fuelLevel
            )
        }
    }

    override val titleRes: Int get() {
        return R.string.card_low_fuel_title
    }

    /**
     * Title colour follows the same fuel level that sets the severity.
     */
    override val titleColorRes: Int get() {
       return  detectLevelColor(fuelLevel = fuelLevel)
    }

    /**
     * Content is resolved from the held Context on each call.
     */
    override val content: String get() {
        return context.getString(R.string.card_low_fuel_message)
    }

    override val actionTitleRes: Int get() {
        return R.string.card_low_fuel_action
    }
}
