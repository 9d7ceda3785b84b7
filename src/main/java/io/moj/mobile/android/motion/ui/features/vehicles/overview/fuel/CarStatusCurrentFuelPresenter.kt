/*
 * Binds a vehicle's current fuel readings to a card view. setVehicle drives the fuel gauge section
 * by handing the vehicle to a FuelGaugePresenter built over the data container. setStatistics
 * separately fills a metric row with the estimated remaining volume. The two calls touch separate
 * child views and may arrive in either order, and each one shows or hides only its own section.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.content.Context
import android.view.View
import android.widget.TextView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleStatistics
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import org.koin.android.ext.android.getKoin

class CarStatusCurrentFuelPresenter(private val root: View, private val unitManager: UnitConversionManager) {

    private val context: Context get() = root.context
    private val currentFuelTextView: TextView = root.findViewById(R.id.txt_title)

    private val fuelMetricLayout: View = root.findViewById(R.id.layout_item_metric)
    private val fuelValueTitleText: TextView = fuelMetricLayout.findViewById(R.id.txt_value)
    private val fuelValueSubTitleText: TextView = fuelMetricLayout.findViewById(R.id.txt_label)
    private var vehicle: Vehicle? = null
    private val fuelGaugePresenter = FuelGaugePresenter(root.findViewById(R.id.data_container))

    fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
        invalidate()
    }

    /**
     * Re-reads the stored vehicle. The gauge is shown only when a vehicle is present and
     * SanityUtils reports its fuel level as set; otherwise the whole gauge container is hidden
     * without its contents being updated.
     */
    private fun invalidate() {
        val vehicle = this.vehicle
        if (vehicle != null && !SanityUtils.isNull(vehicle.fuelLevel)) {
            fuelGaugePresenter.setVisibility(true)

            // The title colour is applied only when the gauge is shown, so the hidden branch
            // leaves whatever title colour was set before.
            val colorId: Int = context.resolveColorAttr(R.attr.accentTwoColor)

            currentFuelTextView.setTextColor(colorId)

            fuelGaugePresenter.setVehicle(this.vehicle)
        } else {
            fuelGaugePresenter.setVisibility(false)
        }
    }

    fun setStatistics(statistics: VehicleStatistics?) {
        // A null statistics object or null estimated volume hides the metric.
        val estimatedFuelVolume = statistics?.estimatedFuelVolume
        if (estimatedFuelVolume != null && !SanityUtils.isNull(estimatedFuelVolume)) {
            fuelMetricLayout.visibility = View.VISIBLE
            // The volume is converted with the UnitConversionManager fetched from Koin here, so
            // the number and the unit label below both come from this same instance's volumeUnit.
            val unit = context.getApp().getKoin().get<UnitConversionManager>()
            val converted = unit.convert(estimatedFuelVolume)
            val formatted = ContentUtils.roundForSignificance(converted, 1, 0)
            fuelValueTitleText.text = formatted
            fuelValueSubTitleText.text = context.getString(R.string.car_status_fuel_details_current_fuel_remaining_format,
                    context.getString(ContentUtils.getLabel(unit.volumeUnit)))
        } else {
            fuelMetricLayout.visibility = View.GONE
        }
    }
}
