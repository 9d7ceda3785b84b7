/*
 * Derives display data and status from vehicles. Top-level extensions pick a status color
 * attribute for fuel level and for diagnostic codes. collectDTCs folds oil, air filter and tire
 * warnings into diagnosticCodes as extra codes, which getSpecialDTCs and getNormalDTCs later split
 * apart. The VehicleUtils object builds names, summarizes a set of vehicle ids as text, computes
 * fuel range, judges connection, staleness and offline states, and checks due service intervals in
 * miles. It also pairs vehicles with color, icon and map settings parsed from stored JSON, getting
 * UnitConversionManager through Koin for odometer conversion.
 */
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
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.values.FuelEfficiency
import io.moj.java.sdk.model.values.Odometer
import io.moj.java.sdk.model.values.VehicleDetails
import io.moj.java.sdk.model.values.VinDetails
import io.moj.java.sdk.model.values.Volume
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.module.utility.android.common.StringUtils.isStringNullOrEmpty
import kotlin.math.abs
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Maps a fuel level to a theme attribute. An unknown level gives statusFourColor, 0 to 24.9 gives
 * statusThreeColor, 25 to 49.9 gives statusTwoColor, and anything else gives statusOnColor; for
 * example, 30.0 gives statusTwoColor.
 */
@AttrRes
fun FuelLevel?.detectLevelColor(): Int {
    val value = SanityUtils.getValue(this) ?: return R.attr.statusFourColor // Level unknown

    return when (value) {
        in 0.0..24.9 -> R.attr.statusThreeColor

        in 25.0..49.9 -> R.attr.statusTwoColor

        else -> R.attr.statusOnColor
    }
}

/**
 * Returns statusThreeColor as soon as any code has HIGH or CRITICAL severity. A null list, an
 * empty list, or a list with only lower severities gives statusTwoColor.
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
 * Rebuilds diagnosticCodes from the existing codes plus synthetic ones for oil level, air filter,
 * oil pressure and tire pressure, each marked isExtraCode. It must run before getSpecialDTCs and
 * getNormalDTCs for the extra codes to appear in their results. Repeat calls on unchanged data add
 * no duplicates, because the new extras share code and timestamp with the old ones and are removed
 * by distinctBy.
 */
fun Vehicle.collectDTCs(
    context: Context
) {
    val extractedDTCs = mutableListOf<DiagnosticCode>()
    // Existing codes go first, so when distinctBy removes a duplicate, a server code wins over a
    // synthetic one with the same code and timestamp.
    diagnosticCodes?.let(extractedDTCs::addAll)

    // Add engine oil code if needed, could be very low/low/high level
    engineOil?.let {
        // At most one oil level code is added, chosen in the order very low, low, high; a reading
        // that matches both very low and low yields LEVEL_VERY_LOW.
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
                    // instructions holds the warning key, while the air filter and tire codes put
                    // resource text there.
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
                // The air filter code takes the engine oil timestamp, so it is null when there is
                // no engine oil reading.
                timestamp = this@collectDTCs.engineOil?.timestamp
                ignored = false
                isExtraCode = true
            }
        )
    }

    // Add engine oil pressure code if needed
    engineOil?.let {
        // Pressure is checked separately from level, so one vehicle can get both an oil level code
        // and an oil pressure code.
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
            // when takes only the first matching state, so at most one tire code is added, in the
            // order very low, low, sensor error, other issue.
            it.isTirePressureVeryLow() -> {
                extractedDTCs.add(
                    DiagnosticCode().apply {
                        // code and instructions share one string, and the instructions resource
                        // goes into description; the same pattern holds for every tire branch.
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

    // When nothing was collected, diagnosticCodes is left as it was, so a null array stays null.
    // Otherwise duplicates by code and timestamp are dropped, keeping the first; two codes with
    // equal code and timestamp become one entry.
    if (extractedDTCs.isNotEmpty()) {
        diagnosticCodes =
            extractedDTCs.distinctBy { Pair(it.code, it.timestamp) }.toTypedArray()
    }
}

fun Vehicle.getSpecialDTCs(): List<DiagnosticCode>? {
    // Codes whose isExtraCode is null match neither this filter nor getNormalDTCs, because both
    // compare against a definite Boolean.
    return diagnosticCodes?.filter { it.isExtraCode == true }
}

fun Vehicle.getNormalDTCs(): List<DiagnosticCode>? {
    return diagnosticCodes?.filter { it.isExtraCode == false }
}

@SuppressWarnings("PMD.TooManyMethods")
object VehicleUtils : KoinComponent {
    /**
     * Returns a non-empty nickname as it is. Otherwise it writes vinDetails through nameFormatter
     * (make, model and year by default) and falls back to the unnamed-vehicle string if nothing
     * was written. For example, make X, model Y and no year gives "X Y" once the trailing space is
     * trimmed.
     */
    fun normalizeVehicleName(
        context: Context,
        vehicle: Vehicle?,
        nameFormatter: (VehicleDetails?, StringBuilder) -> Unit = ::appendMakeModelYear
    ): String =
        StringBuilder().apply {
            if (vehicle != null && isStringNullOrEmpty(vehicle.name).not()) {
                // This return leaves normalizeVehicleName itself rather than the apply block, so
                // the nickname skips the trim below.
                return vehicle.name
            }

            nameFormatter(vehicle?.vinDetails, this)

            if (isEmpty()) {
                append(getDefaultVehicleName(context))
            }
        }.toString().trim { it <= ' ' }

    /**
     * Same pattern with make and model only, falling back to the unknown-model string.
     */
    fun normalizeMakeAndModel(context: Context, vinDetails: VinDetails?): String =
        StringBuilder().apply {
            appendMakeAndModel(vinDetails, this)

            if (isEmpty()) {
                append(getDefaultVehicleMakeAndModel(context))
            }
        }.toString().trim { it <= ' ' }

    /**
     * Gives an empty string when the details are null or lack both make and model; no default is
     * substituted, unlike normalizeMakeAndModel.
     */
    fun getMakeAndModel(vinDetails: VinDetails?): String =
        StringBuilder().apply {
            appendMakeAndModel(vinDetails, this)
        }.toString().trim { it <= ' ' }

    fun getMakeAndModel(vehicleDetails: VehicleDetails?): String =
        StringBuilder().apply {
            appendMakeAndModel(vehicleDetails, this)
        }.toString().trim { it <= ' ' }

    fun getMakeModelYear(vehicleDetails: VehicleDetails?): String =
        StringBuilder().apply {
            appendMakeModelYear(vehicleDetails, this)
        }.toString().trim { it <= ' ' }

    private fun appendMakeAndModel(vinDetails: VinDetails?, nameBuilder: StringBuilder) {
        if (vinDetails == null)
            return

        appendMakeAndModel(vinDetails.make, vinDetails.model, nameBuilder)
    }

    private fun appendMakeAndModel(vehicleDetails: VehicleDetails?, nameBuilder: StringBuilder) {
        if (vehicleDetails == null)
            return

        appendMakeAndModel(vehicleDetails.make, vehicleDetails.model, nameBuilder)
    }

    fun appendMakeModelYear(vehicleDetails: VehicleDetails?, nameBuilder: StringBuilder) {
        if (vehicleDetails == null)
            return

        // A year of 0 is treated as missing, so "0" is never printed.
        appendMakeModelYear(
            vehicleDetails.make,
            vehicleDetails.model,
            vehicleDetails.year?.takeIf { it != 0 }?.toString(),
            nameBuilder
        )
    }

    /**
     * Each part is appended only when non-empty, with a space after make. Callers trim, so make
     * only gives "X" and model only gives "Y".
     */
    private fun appendMakeAndModel(make: String?, model: String?, nameBuilder: StringBuilder) {
        if (isStringNullOrEmpty(make).not()) {
            nameBuilder.append(make)
            nameBuilder.append(" ")
        }
        if (isStringNullOrEmpty(model).not()) {
            nameBuilder.append(model)
        }
    }

    /**
     * Each present part is followed by a space except the year; the callers' trim removes the
     * trailing space left when the year is missing.
     */
    private fun appendMakeModelYear(make: String?, model: String?, year: String?, nameBuilder: StringBuilder) {
        if (isStringNullOrEmpty(make).not()) {
            nameBuilder.append(make)
            nameBuilder.append(" ")
        }

        if (isStringNullOrEmpty(model).not()) {
            nameBuilder.append(model)
            nameBuilder.append(" ")
        }

        if (isStringNullOrEmpty(year).not()) {
            nameBuilder.append(year)
        }
    }

    fun getDefaultVehicleName(context: Context): String = context.getString(R.string.unnamed_vehicle)

    fun getDefaultVehicleMakeAndModel(context: Context): String = context.getString(R.string.unknown_model)

    fun getFormattedVehicleNameString(context: Context, vehicleIds: List<String>, vehicleList: List<Vehicle>): String =
        getFormattedVehicleNameString(context, vehicleIds.toTypedArray(), vehicleList)

    /**
     * Summarizes which vehicles match the ids. A count equal to vehicleList's size gives cars_all,
     * more than two gives a count, one gives that name, two gives both names in case-insensitive
     * order, and zero gives cars_0. A null or empty id array also gives cars_0.
     */
    fun getFormattedVehicleNameString(context: Context, vehicleIds: Array<String>?, vehicleList: List<Vehicle>?): String =
        if (vehicleIds.isNullOrEmpty() || vehicleList == null)
            context.getString(R.string.cars_0)
        else {
            vehicleIds
                .map { vehicleId ->
                    vehicleList
                        .filter {
                            // An id with no vehicle adds nothing, and an id matching several
                            // vehicles adds each of them, so the size counts matched vehicles
                            // rather than ids.
                            TextUtils.equals(vehicleId, it.id)
                        }
                }
                .flatMap { it }
                .map { normalizeVehicleName(context, it) }
                .toTypedArray()
                .let {
                    when {
                        // This is checked first, so a one-vehicle list whose id is requested gives
                        // cars_all rather than the vehicle's name.
                        it.size == vehicleList.size -> context.getString(R.string.cars_all)
                        it.size > 2 -> context.getString(R.string.cars_3_or_more, it.size)
                        it.size == 1 -> it[0]
                        // For example, the names "beta" and "Alpha" are passed in the order Alpha,
                        // beta.
                        it.size == 2 -> {
                            if (it[0].compareTo(it[1], ignoreCase = true) < 0)
                                context.getString(R.string.cars_2, it[0], it[1])
                            else
                                context.getString(R.string.cars_2, it[1], it[0])
                        }
                        else -> context.getString(R.string.cars_0)
                    }
                }
        }

    /**
     * Tolerance used by hasOdometerBeenSetByUser when comparing odometer readings.
     */
    const val EPSILON = 0.00001f

    /**
     * Returns null when vinDetails, its total fuel capacity, the fuel level or the fuel efficiency
     * is missing.
     */
    fun calculateRange(vehicle: Vehicle): Double? =
        vehicle.vinDetails
            ?.let {
                val fuelCapacity = it.totalFuelCapacity
                val fuelLevel = vehicle.fuelLevel
                val fuelEfficiency = vehicle.fuelEfficiency

                if (fuelCapacity != null && fuelLevel != null && fuelEfficiency != null) {
                    calculateRange(
                        fuelCapacity = fuelCapacity,
                        fuelLevel = fuelLevel,
                        fuelEfficiency = fuelEfficiency
                    )
                } else {
                    return@let null
                }
            }


    /**
     * Multiplies capacity by the level scaled by 0.01 and by efficiency, all in base units. For
     * example, capacity 50, level 40 and efficiency 15 give 50 × 0.4 × 15 = 300. Every baseValue
     * and the level value must be non-null, or the !! throws.
     */
    fun calculateRange(fuelCapacity: Volume, fuelLevel: FuelLevel, fuelEfficiency: FuelEfficiency) =
        fuelCapacity.baseValue!! * (fuelLevel.value!! * 0.01) * fuelEfficiency.baseValue!!

    fun hasOdometerBeenSetByUser(vehicle: Vehicle?): Boolean {
        if (vehicle == null) {
            return false
        }

        // A missing odometer value or virtual odometer value counts as not set. Otherwise the two
        // must differ by more than EPSILON, so 1000.0 and 1000.000001 count as equal.
        val odometerValue = vehicle.odometer?.value ?: return false
        val virtualValue = vehicle.virtualOdometer?.value ?: return false
        return abs(odometerValue - virtualValue) > EPSILON
    }

    fun hasRealOdometerValue(vehicle: Vehicle?): Boolean = vehicle != null && vehicle.realOdometer != null

    /**
     * Requires a non-empty mojioId and a non-null battery whose connected flag is true.
     */
    fun isConnected(vehicle: Vehicle?): Boolean =
        vehicle != null
                && !TextUtils.isEmpty(vehicle.mojioId)
                && !SanityUtils.isNull(vehicle.battery)
                && SanityUtils.isTrue(vehicle.battery?.connected)

    /**
     * Setup also requires a location that LocationUtils reports as GPS locked.
     */
    fun isSetup(vehicle: Vehicle): Boolean =
        !TextUtils.isEmpty(vehicle.mojioId) && hasLocation(vehicle)

    fun hasLocation(vehicle: Vehicle): Boolean {
        val location = vehicle.location
        return !SanityUtils.isNull(location) && LocationUtils.isGPSLocked(location)
    }

    /**
     * A vehicle is stale when no gateway time is known, or when the gap to LocalTimeUtils' current
     * time exceeds the vehicle_unknown_location_threshold_ms resource.
     */
    fun isStale(context: Context, vehicle: Vehicle): Boolean {
        return vehicle.gatewayTime == null ||
                LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime!! > context.resources.getInteger(R.integer.vehicle_unknown_location_threshold_ms)
    }

    /**
     * Same test as isStale, against the vehicle_unknown_location_to_offline_threshold_ms resource.
     */
    fun isStaleOffline(context: Context, vehicle: Vehicle): Boolean {
        return vehicle.gatewayTime == null ||
                LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime!! > context.resources.getInteger(R.integer.vehicle_unknown_location_to_offline_threshold_ms)
    }

    /**
     * Wraps the name in the offline subtitle format for OFFLINE and UNPLUGGED. DRIVING_BUT_OFFLINE
     * gets the same format only when the title is for a live trip.
     */
    fun getTitleName(context: Context, vehicle: Vehicle?, isLiveTripTitle: Boolean): String {
        val vehicleName = normalizeVehicleName(context, vehicle)
        val state = VehicleState.fromVehicle(context, vehicle)

        return if (
            state == VehicleState.OFFLINE ||
            state == VehicleState.UNPLUGGED ||
            (isLiveTripTitle && state == VehicleState.DRIVING_BUT_OFFLINE)
        ) {
            context.getString(R.string.toolbar_subtitle_vehicle_name_offline, vehicleName)
        } else {
            vehicleName
        }
    }

    fun isOfflineSearchingState(vehicleState: VehicleState) =
        vehicleState == VehicleState.OFFLINE_SEARCHING

    /**
     * OFFLINE_SEARCHING and DRIVING_BUT_OFFLINE also count as offline here, while
     * isOfflineSearchingState matches a single state.
     */
    fun isOfflineState(vehicleState: VehicleState) =
        vehicleState == VehicleState.OFFLINE ||
            (
                vehicleState == VehicleState.OFFLINE_SEARCHING ||
                    vehicleState == VehicleState.DRIVING_BUT_OFFLINE
                )

    fun isUnpluggedState(vehicleState: VehicleState) = vehicleState == VehicleState.UNPLUGGED

    /**
     * Non-vehicle assets are never reported as unplugged. For vehicle assets, the state comes from
     * the wrapped vehicle, which may be null.
     */
    fun isAssetVehicleUnplugged(context: Context, asset: Asset): Boolean =
        asset.isVehicle && isUnpluggedState(VehicleState.fromVehicle(context, asset.vehicle?.vehicle))

    fun getDecoratedVehicles(gson: Gson, vehicles: List<Vehicle>, storage: Storage?): List<DecoratedVehicle> =
        getDecoratedVehicles(gson, vehicles, parseStorageToVehicleData(gson, storage))

    /**
     * Produces one entry per vehicle, in input order, looking up stored decoration by vehicle id;
     * vehicles with no stored entry get the defaults from getDecoratedVehicle.
     */
    fun getDecoratedVehicles(gson: Gson, vehicles: List<Vehicle>, storageMap: VehiclesStorage?): List<DecoratedVehicle> {
        val data = mutableListOf<DecoratedVehicle>()

        for (vehicle in vehicles) {
            data.add(getDecoratedVehicle(vehicle, storageMap?.getVehicle(vehicle.id)))
        }

        return data
    }

    fun getDecoratedVehicle(gson: Gson, vehicle: Vehicle, storage: Storage?): DecoratedVehicle {
        val vehicleStorage = parseStorageToVehicleData(gson, storage)

        return getDecoratedVehicle(
            vehicle = vehicle,
            vehicleData = vehicleStorage?.getVehicle(vehicle.id)
        )
    }

    /**
     * Returns true when the odometer is null or the schedule has an empty interval list; a null
     * schedule or a null interval list gives false. Otherwise the result is true only if some
     * uncompleted interval's distanceKey is at or below the current miles plus the mileage limit.
     * For example, 10000 miles with a limit of 500 matches any interval up to 10500.
     */
    fun isAnyServiceIntervalShouldBeDone(
        odometerValue: Odometer?,
        serviceSchedule: ServiceSchedule?,
        context: Context
    ): Boolean {

        if (SanityUtils.isNull(odometerValue)) {
            return true
        } else {
            if (serviceSchedule?.serviceIntervals?.isEmpty() == true)
                return true
        }

        val mileageLimit = context.resources?.getInteger(R.integer.service_schedule_mileage_limit) ?: 0
        val odometerMileage = getConvertedOdometerValue(odometerValue!!)
        val limitThreshold = odometerMileage + mileageLimit

        val hasAnyIntervalThatShouldBeDone = serviceSchedule?.serviceIntervals?.filter { !it.completed }?.any { it.distanceKey <= limitThreshold }

        return hasAnyIntervalThatShouldBeDone == true
    }

    /**
     * Converts the odometer to the user's distance unit and takes its absolute value. When that
     * unit is kilometers, it converts again to miles. toInt then drops the fraction, so 99.9
     * becomes 99.
     */
    fun getConvertedOdometerValue(odometer: Odometer): Int {
        // Resolved through Koin on each call, so a UnitConversionManager definition must be
        // registered.
        val unitConversionManager: UnitConversionManager = get()
        val odometerValue = abs(unitConversionManager.convert(odometer))

        // Mileage is always compared in miles
        return if (unitConversionManager.distanceUnit == DistanceUnit.KILOMETERS) {
            unitConversionManager.distanceUnit.convertTo(DistanceUnit.MILES).convert(odometerValue.toDouble()).toInt()
        } else {
            odometerValue.toInt()
        }
    }

    /**
     * Returns null when there is no stored value or the JSON fails to parse. On success it sets
     * container on the single VehiclesStorage object and returns that object, so each parse
     * replaces the container seen by earlier callers.
     */
    private fun parseStorageToVehicleData(gson: Gson, storage: Storage?): VehiclesStorage? {
        var vehicleStorage: VehiclesStorage? = null
        val storageValue = storage?.value

        if (storageValue != null) {
            try {
                vehicleStorage = VehiclesStorage
                vehicleStorage.container = gson.fromJson(storageValue, VehiclesStorage.VehicleContainer::class.java)
            } catch (e: JsonSyntaxException) {
                // Malformed stored data is treated as no data
                vehicleStorage = null
            }
        }

        return vehicleStorage
    }

    /**
     * Color and icon come from the stored entry, with null passed to fromString when there is no
     * entry. showOnMap defaults to true when nothing is stored.
     */
    private fun getDecoratedVehicle(vehicle: Vehicle, vehicleData: VehiclesStorage.Vehicle?): DecoratedVehicle {
        val color = AssetColor.fromString(vehicleData?.color)
        val model = DecoratedVehicle.Model.fromString(vehicleData?.icon)

        val decoration = DecoratedVehicle.Decoration(color = color, model = model)
        val showOnMap = vehicleData?.showOnMap ?: true

        return DecoratedVehicle(vehicle, decoration, showOnMap)
    }
}
