/*
 * Binds a service-completion form's distance and date fields to a vehicle and a chosen date, and
 * turns them into an UpdatedServiceSchedule. The constructor looks up the views, picks the
 * distance hint from the unit setting and shows the current date. updateVehicle then fills the
 * distance from the converted odometer. After either field is set, both fields are re-checked to
 * enable or disable the bottom view's right action. getUpdatedSchedule reads the date and distance
 * back from this state.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.confirmation

import android.view.View
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.CompletedItem
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.data.model.UpdatedServiceSchedule
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.extension.filterNonDigits
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ServiceScheduleConfirmationPresenter(root: View, private val unitConversionManager: UnitConversionManager, private val bottomViewPresenter: BottomViewPresenter) {

    companion object {
        private const val DATE_FORMAT = "MM/dd/yyyy"
        private const val MILEAGE_DECIMAL_FORMAT = "#,###"
    }

    private val milesEditText: EditText = root.findViewById(R.id.input_distance)
    private val containerDistance: TextInputLayout = root.findViewById(R.id.container_distance)
    private val serviceDateEditText: EditText = root.findViewById(R.id.input_service_date)
    private val dateFormat : SimpleDateFormat
    private val decimalFormat : DecimalFormat
    private var serviceDate: Long? = null
    private var vehicle: Vehicle? = null


    init {
        dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
        decimalFormat = DecimalFormat(MILEAGE_DECIMAL_FORMAT)
        // MILES selects the miles hint; any other unit shows the kilometers string.
        containerDistance.hint = root.context.getString(if (unitConversionManager.distanceUnit == DistanceUnit.MILES) R.string.service_schedule_hint_miles else R.string.kilometers)
        displayServiceDate(Date().time) //set Default
    }

    fun displayServiceDate(timestamp: Long) {
        serviceDate = timestamp
        // serviceDate was assigned just above, so the fallback to 0 cannot apply here.
        serviceDateEditText.setText(dateFormat.format(Date(serviceDate ?: 0)))
        validateActionButton()
    }

    fun updateVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle
        // A null odometer shows 0. Otherwise the converted value is rounded, so 12345.6 becomes
        // 12346, which decimalFormat shows as "12,346".
        val convertedOdometerDistance = if (vehicle.odometer == null) 0 else Math.round(unitConversionManager.convert(vehicle.odometer)).toInt()
        milesEditText.setText(decimalFormat.format(convertedOdometerDistance))
        validateActionButton()
    }


    fun getUpdatedSchedule(serviceDistance: Int, distanceUnit: String, serviceItems: ArrayList<ServiceItem>?, state: String): UpdatedServiceSchedule {
        return UpdatedServiceSchedule(serviceItems?.map {
            // Every CompletedItem shares the same date, unit, state and distance. The distance is
            // parsed from the field after non-digits are removed, so "12,346" gives 12346. A null
            // serviceItems yields an empty list.
            CompletedItem(TimeUtils.convertMillisToTimestamp(serviceDate),it.itemId, distanceUnit, milesEditText.text.toString().filterNonDigits().toInt(), state)
        } ?: emptyList(), serviceDistance)
    }

    private fun validateActionButton() {
        // The right action is enabled only while both fields hold non-blank text.
        bottomViewPresenter.enableRight(!milesEditText.text.isNullOrBlank() && !serviceDateEditText.text.isNullOrBlank())
    }

}
