/*
 * Builds a low-fuel card whose severity and title colour both follow the FuelLevel's riskSeverity.
 * It carries the vehicle, a Context and an optional gas-station list beside a fixed title and
 * action label.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.values.getColorFuelGaugeAttrRes

internal data class GasStationsLowFuelCard(
    val context: Context,
    val vehicle: Vehicle,
    var gasStations: List<GasStation>?,
    val fuelLevel: FuelLevel,
) : ContextualCard(fuelLevel.riskSeverity),
    HasTitleRes,
    HasButtonAction,
    HasColorfulTitleRes {
    @StringRes
    override val actionTitleRes = R.string.card_low_fuel_action

    @StringRes
    override val titleRes = R.string.card_gas_stations_low_fuel_title

    /**
     * Recomputed on each read by mapping severity to a theme attribute, not to a colour resource.
     */
    @get:AttrRes
    override val titleColorRes: Int
        get() = fuelLevel.riskSeverity.getColorFuelGaugeAttrRes()

    companion object {
        // Passes every argument straight to the constructor unchanged.
        fun newInstance(
            context: Context,
            vehicle: Vehicle,
            gasStations: List<GasStation>?,
            fuelLevel: FuelLevel,
        ) = GasStationsLowFuelCard(
            context = context,
            vehicle = vehicle,
            gasStations = gasStations,
            fuelLevel = fuelLevel,
        )
    }
}
