package io.moj.mobile.android.motion.util

import android.content.Context
import androidx.annotation.AttrRes
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.FuelLevel
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.util.extension.hasAirFilterAlert
import io.moj.mobile.android.motion.util.extension.hasHighWarning
import io.moj.mobile.android.motion.util.extension.hasLowWarning
import io.moj.mobile.android.motion.util.extension.hasPressureWarning
import io.moj.mobile.android.motion.util.extension.hasVeryLowWarning
import io.moj.mobile.android.motion.util.extension.isTirePressureIssue
import io.moj.mobile.android.motion.util.extension.isTirePressureLow
import io.moj.mobile.android.motion.util.extension.isTirePressureSensorError
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.module.utility.android.validation.SanityUtils

/**
 * Unknown level gives the fourth status colour; below 25 the third, below 50 the second, otherwise
 * the on colour.
 */
@AttrRes
fun FuelLevel?.detectLevelColor(): Int {
    val value = SanityUtils.getValue(this) ?: return R.attr.statusFourColor // Level unknown

    // Values in the gaps between ranges, such as 24.95, match no range and fall to the on colour.
    return when (value) {
        in 0.0..24.9 -> R.attr.statusThreeColor

        in 25.0..49.9 -> R.attr.statusTwoColor

        else -> R.attr.statusOnColor
    }
}

/**
 * Returns the third status colour as soon as any code is HIGH or CRITICAL; a null or empty list,
 * or only lower severities, gives the second.
 */
@AttrRes
fun List<DiagnosticCode>?.detectLevelColor(): Int {
    var statusColor = R.attr.statusTwoColor

    // Check for high/critical severity level of active diagnostic codes
    this?.forEach {
        when (it.severity) {
            RiskSeverity.HIGH, RiskSeverity.CRITICAL -> {
                return R.attr.statusThreeColor
            }
            else -> {}
        }
    }
    // If array empty, nothing to indicate. Only check top level dtcs.

    return statusColor
}

/**
 * Merges synthetic codes for oil level, air filter, oil pressure and tire pressure into
 * diagnosticCodes, marking them isExtraCode so they can be told apart later.
 */
fun Vehicle.collectDTCs(
    context: Context
) {
    val extractedDTCs = mutableListOf<DiagnosticCode>()
    diagnosticCodes?.let(extractedDTCs::addAll)

    // Add engine oil code if needed, could be very low/low/high level
    engineOil?.let {
        // Only the most severe oil level warning is added, checked very low, then low, then high.
        val alertType = when {
            it.hasVeryLowWarning() -> OilWarningType.LEVEL_VERY_LOW
            it.hasLowWarning() -> OilWarningType.LEVEL_LOW
            it.hasHighWarning() -> OilWarningType.LEVEL_HIGH
            else -> null
        }
        alertType?.let {
            extractedDTCs.add(
                DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_timeline_type_oil_level)
                    description = context.getString(
                        R.string.vehicle_overview_dtc_oil_and_pressure_alert,
                        VehicleUtils.normalizeVehicleName(context, this@collectDTCs),
                        context.getString(alertType.keyResId)
                    )
                    instructions = alertType.key
                    severity = RiskSeverity.HIGH
                    timestamp = this@collectDTCs.engineOil?.timestamp
                    ignored = false
                    isExtraCode = true
                }
            )
        }
    }

    // Add air filter alert if needed
    if (hasAirFilterAlert()) {
        extractedDTCs.add(
            DiagnosticCode().apply {
                code = context.getString(R.string.vehicle_timeline_type_air_filter_message)
                description =
                    context.getString(R.string.vehicle_timeline_type_air_filter_dtc_description)
                instructions =
                    context.getString(R.string.vehicle_timeline_type_air_filter_dtc_instructions)
                severity = RiskSeverity.MEDIUM
                // The air filter code takes the engine oil timestamp, which is null when there is
                // no oil reading.
                timestamp = this@collectDTCs.engineOil?.timestamp
                ignored = false
                isExtraCode = true
            }
        )
    }

    // Add engine oil pressure code if needed
    engineOil?.let {
        if (it.hasPressureWarning()) {
            extractedDTCs.add(
                DiagnosticCode().apply {
                    code = context.getString(R.string.vehicle_timeline_type_oil_pressure)
                    description = context.getString(
                        R.string.vehicle_overview_dtc_oil_and_pressure_alert,
                        VehicleUtils.normalizeVehicleName(context, this@collectDTCs),
                        context.getString(OilWarningType.PRESSURE_LOW.keyResId)
                    )
                    instructions = OilWarningType.PRESSURE_LOW.key
                    severity = RiskSeverity.HIGH
                    timestamp = this@collectDTCs.engineOil?.timestamp
                    ignored = false
                    isExtraCode = true
                }
            )
        }
    }

    // Add tire pressure code if needed
    tirePressure?.let {
        // Very low takes highest priority
        when {
            it.isTirePressureVeryLow() -> {
                extractedDTCs.add(
                    DiagnosticCode().apply {
                        code = context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                        description =
                            context.getString(R.string.vehicle_dtc_tire_pressure_very_low_instructions)
                        instructions =
                            context.getString(R.string.vehicle_dtc_tire_pressure_very_low)
                        severity = RiskSeverity.HIGH
                        timestamp = it.timestamp
                        ignored = false
                        isExtraCode = true
                    }
                )
            }
            it.isTirePressureLow() -> {
                extractedDTCs.add(
                    DiagnosticCode().apply {
                        code = context.getString(R.string.vehicle_dtc_tire_pressure_low)
                        description =
                            context.getString(R.string.vehicle_dtc_tire_pressure_low_instructions)
                        instructions =
                            context.getString(R.string.vehicle_dtc_tire_pressure_low)
                        severity = RiskSeverity.MEDIUM
                        timestamp = it.timestamp
                        ignored = false
                        isExtraCode = true
                    }
                )
            }
            it.isTirePressureSensorError() -> {
                extractedDTCs.add(
                    DiagnosticCode().apply {
                        code =
                            context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                        description =
                            context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error_instructions)
                        instructions =
                            context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error)
                        severity = RiskSeverity.MEDIUM
                        timestamp = it.timestamp
                        ignored = false
                        isExtraCode = true
                    }
                )
            }
            it.isTirePressureIssue() -> {
                extractedDTCs.add(
                    DiagnosticCode().apply {
                        code = context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                        description =
                            context.getString(R.string.vehicle_dtc_tire_pressure_issue_instructions)
                        instructions =
                            context.getString(R.string.vehicle_dtc_tire_pressure_issue)
                        severity = RiskSeverity.MEDIUM
                        timestamp = it.timestamp
                        ignored = false
                        isExtraCode = true
                    }
                )
            }
            else -> {}
        }
    }

    // Dropping duplicates by code and timestamp keeps repeated calls from stacking the same
    // synthetic codes. With nothing collected, the existing value, even null, stays untouched.
    if (extractedDTCs.isNotEmpty()) {
        diagnosticCodes =
            extractedDTCs.distinctBy { Pair(it.code, it.timestamp) }.toTypedArray()
    }
}

/**
 * Null when the vehicle has no codes; codes with a null isExtraCode show up in neither this list
 * nor the normal one.
 */
fun Vehicle.getSpecialDTCs(): List<DiagnosticCode>? {
    return diagnosticCodes?.filter { it.isExtraCode == true }
}

fun Vehicle.getNormalDTCs(): List<DiagnosticCode>? {
    return diagnosticCodes?.filter { it.isExtraCode == false }
}
