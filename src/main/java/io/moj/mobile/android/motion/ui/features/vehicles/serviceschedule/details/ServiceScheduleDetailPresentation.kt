/*
 * Holds what the service schedule detail screen shows for one interval: its service items and
 * whether the interval is done. getServiceCondition turns the interval's distance into a label in
 * the unit chosen in the stored measurement preference. completed is false whenever no interval is
 * set. So the default instance, built with no arguments, reads as a screen with no items that is
 * not completed.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.content.Context

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.ServiceInterval
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.data.preferences.Preference

import kotlin.math.roundToInt

class ServiceScheduleDetailPresentation(
    private val serviceInterval: ServiceInterval? = null,
    val serviceItems: List<ServiceItem> = emptyList()
) {
    fun getServiceCondition(context: Context): String {
        // The unit is read from preferences on each call, so a changed setting shows on the next
        // bind.
        val measurementUnit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
        return if (serviceInterval == null) {
            " "
        } else {
            when (measurementUnit) {
                MeasurementUnit.METRIC -> {
                    // The interval's distance key is in miles
                    val kilometers = DistanceUnit.MILES.convertTo(DistanceUnit.KILOMETERS)
                        .convert(serviceInterval.distanceKey).roundToInt()
                    context.getString(
                        R.string.service_interval_name_pattern_kms,
                        kilometers
                    )
                }
                else -> context.getString(
                    R.string.service_interval_name_pattern,
                    serviceInterval.distanceKey
                )
            }
        }
    }

    val completed: Boolean
        get() = serviceInterval != null && serviceInterval.completed
}
