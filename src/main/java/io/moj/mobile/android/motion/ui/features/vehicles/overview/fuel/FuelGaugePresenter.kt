/*
 * Renders a fuel gauge from a vehicle. The fuel level sets a DashedProgressBar's progress. The
 * vehicle's connection state picks the icon and a single colour, which is shared by the icon, the
 * bar fill and the empty label.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.values.FuelState
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils

class FuelGaugePresenter(private val root: View) {

    private val context get() = root.context

    private val emptyTextView: TextView = root.findViewById(R.id.txt_fuel_empty)
    private val fullTextView: TextView = root.findViewById(R.id.txt_fuel_full)

    private val fuelImageView: ImageView = root.findViewById(R.id.img_fuel)
    private val fuelProgressBar: DashedProgressBar = root.findViewById(R.id.progress_fuel)

    fun setVehicle(vehicle: Vehicle?) {
        // A null vehicle returns early and leaves the previous gauge contents untouched.
        if (vehicle == null) return
        // A fuel level that SanityUtils yields as null is drawn as 0.
        val fuelLevel = SanityUtils.getValue(vehicle.fuelLevel)?.toFloat() ?: 0f
        fuelProgressBar.setProgress(fuelLevel)

        val state = VehicleState.fromVehicle(context, vehicle)
        // Offline vehicles get a fixed colour; otherwise the colour comes from the theme attribute
        // that FuelState maps the fuel level to.
        val colorId =
            if (VehicleUtils.isOfflineState(state)) ContextCompat.getColor(context, R.color.white_two) else context.resolveColorAttr(FuelState.stateForLevel(vehicle.fuelLevel).imageFillColorId)

        fuelImageView.setImageResource(

            if (VehicleUtils.isOfflineState(state)) R.drawable.ic_gas_disconnected else R.drawable.ic_local_gas_station_black_24dp
        )

        fuelImageView.setColorFilter(colorId)
        fuelProgressBar.fillColor = colorId
        emptyTextView.setTextColor(colorId)

        // This must run after setProgress and the fillColor assignment, because the full label
        // takes the fill colour only when every dash is filled.
        fullTextView.setTextColor(if (fuelProgressBar.filledDashCount == fuelProgressBar.dashCount) fuelProgressBar.fillColor else fuelProgressBar.emptyColor)
    }

    fun setVisibility(visible: Boolean) {
        root.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
