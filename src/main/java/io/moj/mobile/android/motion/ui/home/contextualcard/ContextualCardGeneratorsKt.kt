/*
 * Builds the home screen's contextual cards for one asset from its vehicle data plus optional
 * device, trips, gas stations, geofences, roadside request and SOS contacts. The public entry
 * point hands everything to a private builder, which walks a fixed series of regions in turn. Each
 * region checks one concern and appends zero or more cards to a single local mutable list.
 * Resource booleans and stored preferences switch some regions on or off. The builder then returns
 * a copy of the list sorted by card priority, and nothing is kept between calls.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AirFilterAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.AwaitingFirstTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BatteryAlertCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.BusinessTripCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.CreateGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DeviceOfflineCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DeviceUnpluggedCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.DtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.GasStationsLowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteCarProfileCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.IncompleteGeofenceCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowBatteryCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.LowFuelCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.MultipleDtcCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestBookedCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.RoadsideRequestSentCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSendCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.SosSetupCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.TirePressureWarningCard
import io.moj.mobile.android.motion.ui.home.contextualcard.card.priority
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.getNormalDTCs
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.hasAirFilterAlert
import io.moj.mobile.android.motion.util.extension.hasBatteryAlert
import io.moj.mobile.android.motion.util.extension.hasHighWarning
import io.moj.mobile.android.motion.util.extension.hasLowWarning
import io.moj.mobile.android.motion.util.extension.hasPressureWarning
import io.moj.mobile.android.motion.util.extension.hasVeryLowWarning
import io.moj.mobile.android.motion.util.extension.isTirePressureIssue
import io.moj.mobile.android.motion.util.extension.isTirePressureLow
import io.moj.mobile.android.motion.util.extension.isTirePressureSensorError
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow

/**
 * Generates a list of contextual cards for the given asset
 */
fun Asset.generateContextualCards(
    context: Context,
    device: Device?,
    trips: List<Trip>?,
    gasStations: List<GasStation?>?,
    geofences: List<Geofence>?,
    allstateRequestResponse: RoadsideCardData?,
    sosContacts: List<SosContact>?
): List<ContextualCard> {
    // Passes every argument through unchanged by name, so the caller gets the builder's
    // priority-sorted list, or an empty list when the asset has no vehicle.
    return generateVehicleContextualCards(
        context = context,
        device = device,
        trips = trips,
        gasStations = gasStations,
        geofences = geofences,
        allstateRequestResponse = allstateRequestResponse,
        sosContacts = sosContacts
    )
}

/**
 * Regions run top to bottom and only append, so the order of cards before sorting follows the
 * order of the regions. Because the final sort is stable, cards with equal priority keep that
 * order. Most regions read only the vehicle, and each nullable argument affects only the region
 * that uses it.
 */
private fun Asset.generateVehicleContextualCards(
    context: Context,
    device: Device?,
    trips: List<Trip>?,
    gasStations: List<GasStation?>?,
    geofences: List<Geofence>?,
    allstateRequestResponse: RoadsideCardData?,
    sosContacts: List<SosContact>?
): List<ContextualCard> {

    // Grab hold of our list of cards that we'll ultimately return
    val cards = mutableListOf<ContextualCard>()
    // An asset whose nested vehicle is missing gets an empty list right away, and every other
    // region is skipped, including the roadside and SOS regions.
    val vehicle = this.vehicle?.vehicle ?: return cards

    //region ALLSTATE
    if (allstateRequestResponse != null) {
        val request = allstateRequestResponse.request
        // Any status other than CANCELLED or COMPLETED counts as active, including statuses not
        // named in the when below.
        val isRequestActive = request.getStatus() != AllstateRequestStatus.CANCELLED &&
                request.getStatus() != AllstateRequestStatus.COMPLETED

        if (isRequestActive) {
            // At most one roadside card is made. NEW_JOB gives a "sent" card whose service name is
            // resolved from the service type's string resource. BOOKED gives a booked card. Any
            // other active status falls through to the generic RoadsideRequestCard. Both of the
            // last two get title arguments built from the same response.
            val result: ContextualCard = when (request.getStatus()) {
                AllstateRequestStatus.NEW_JOB -> {
                    RoadsideRequestSentCard.newInstance(
                        serviceName = context.getString(allstateRequestResponse.serviceType.displayedNameResId),
                        requestId = request.id
                    )
                }
                AllstateRequestStatus.BOOKED -> {
                    RoadsideRequestBookedCard.newInstance(allstateRequestResponse, allstateRequestResponse.getCardTitleArgs(context))
                }
                else -> {
                    RoadsideRequestCard.newInstance(allstateRequestResponse, allstateRequestResponse.getCardTitleArgs(context))
                }
            }
            cards.add(result)
        }
    }
    //endregion

    //region Device Unplugged
    if (vehicle.mojioId == null) {
        cards.remove(DeviceOfflineCard)
        // A vehicle without a mojioId is treated as having no device plugged in.
        cards.add(DeviceUnpluggedCard)
    }
    //endregion

    //region Device Offline
    val vehicleState = VehicleState.fromVehicle(context, vehicle)
    // Offline and unplugged cards never appear together, because the offline card needs a non-null
    // mojioId. The awaiting-first-trip card needs an online state and a trip list that is loaded
    // but empty. A null trips list adds nothing. An unplugged vehicle that is not offline and has
    // an empty trip list gets both the unplugged and the awaiting cards.
    if (VehicleUtils.isOfflineState(vehicleState)) {
        // Make sure we have a device to check as it can be null
        if (vehicle.mojioId != null) {
            cards.add(DeviceOfflineCard)
        }
    } else if (trips != null && trips.isEmpty()) {
        cards.add(AwaitingFirstTripCard)
    }
    //endregion

    //region Air Filter Alert
    if (vehicle.hasAirFilterAlert()) {
        // The timestamp comes from the air filter predictive warning through a null-safe chain, so
        // a missing warning passes null to the converter.
        cards.add(
            AirFilterAlertCard.newInstance(
                vehicleId = vehicle.id,
                vehicleName = VehicleUtils.normalizeVehicleName(context, vehicle),
                timestamp = TimeUtils.convertTimestampToMillis(vehicle.predictiveMaintenance?.airFilterPredictiveWarning?.timestamp))
            )
    }
    //endregion

    //region Battery Alert
    if (vehicle.hasBatteryAlert()) {
        // Mirrors the air filter card, but reads the battery predictive warning for its timestamp.
        cards.add(
            BatteryAlertCard.newInstance(
                vehicleId = vehicle.id,
                vehicleName = VehicleUtils.normalizeVehicleName(context,vehicle),
                timestamp = TimeUtils.convertTimestampToMillis(vehicle.predictiveMaintenance?.batteryPredictiveWarning?.timestamp))
        )
    }
    //endregion

    //region DTCs
    // Show DTC
    vehicle
    .getNormalDTCs()
    ?.filterNot(DiagnosticCode::ignored)
    .run {
        // ifEmpty turns an empty list into null, so the next ?.run is skipped. A null DTC list, an
        // empty one, or one where every code is ignored adds no card. For example, three codes
        // with two ignored leave a size of 1 and produce a single DtcCard.
        this?.ifEmpty { null }
    }
    ?.run {
        cards.add(
            if (size == 1) {
                val code = first()
                // Missing parts become empty strings. A description "X" with code "Y" gives "X
                // (Y)", and both missing gives " ()".
                val codeText = "${code.description ?: ""} (${code.code ?: ""})"
                DtcCard.newInstance(
                    vehicleId = vehicle.id,
                    code = code,
                    name = code.run {
                        // The name shows the description and code text only when the code carries
                        // instructions. Otherwise it uses the generic "DTC detected" string, and
                        // the instructions field then falls back to that same code text.
                        if (instructions != null && codeText != null) {
                            codeText
                        } else {
                            context.getString(R.string.card_dtc_detected)
                        }
                    },
                    instructions = code.instructions ?: codeText,
                    timestamp = code.timestamp,
                    assetName = VehicleUtils.normalizeVehicleName(context, vehicle)
                )
            } else {
                // Here this is the filtered, non-empty list with two or more codes. All of them go
                // into one card instead of one card per code.
                MultipleDtcCard(
                    vehicleId = vehicle.id,
                    codes = this
                )
            }
        )
    }
    //endregion

    //region Oil Warnings
    vehicle
        .engineOil
        ?.let { engineOil ->
            if (engineOil.hasVeryLowWarning()) {
                // The four oil checks are independent ifs, not an else-if chain. One reading can
                // add several OilWarningCards, for example both very-low and low, and each one is
                // marked HIGH severity.
                cards.add(
                    OilWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_timeline_type_oil_level),
                        instructions = context.getString(R.string.card_oil_level_very_low_issue_message),
                        timestamp = engineOil.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        warningType = OilWarningType.LEVEL_VERY_LOW,
                        riskSeverity = RiskSeverity.HIGH
                    )
                )
            }
            if (engineOil.hasLowWarning()) {
                cards.add(
                    OilWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_timeline_type_oil_level),
                        instructions = context.getString(R.string.card_oil_level_low_issue_message),
                        timestamp = engineOil.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        warningType = OilWarningType.LEVEL_LOW,
                        riskSeverity = RiskSeverity.HIGH
                    )
                )
            }
            if (engineOil.hasHighWarning()) {
                cards.add(
                    OilWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_timeline_type_oil_level),
                        instructions = context.getString(R.string.card_oil_level_high_issue_message),
                        timestamp = engineOil.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        warningType = OilWarningType.LEVEL_HIGH,
                        riskSeverity = RiskSeverity.HIGH
                    )
                )
            }
            // Only the pressure card uses the oil pressure description. The three level cards
            // share the oil level description and differ in instructions and warning type.
            if (engineOil.hasPressureWarning()) {
                cards.add(
                    OilWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_timeline_type_oil_pressure),
                        instructions = context.getString(R.string.card_oil_pressure_issue_message),
                        timestamp = engineOil.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        warningType = OilWarningType.PRESSURE_LOW,
                        riskSeverity = RiskSeverity.HIGH
                    )
                )
            }
        }
    //endregion

    //region Tire Pressure
    vehicle
        .tirePressure
        ?.let { tirePressure ->
            if (tirePressure.isTirePressureVeryLow()) {
                // This is an else-if chain, so at most one tire card is added. Precedence runs
                // very low (HIGH) first, then low, sensor error and general issue, and those three
                // are MEDIUM.
                cards.add(
                    TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_dtc_tire_pressure_very_low),
                        instructions = context.getString(R.string.card_tire_pressure_very_low_message),
                        timestamp = tirePressure.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.HIGH
                    )
                )
            } else if (tirePressure.isTirePressureLow()) {
                cards.add(
                    TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_dtc_tire_pressure_low),
                        instructions = context.getString(R.string.card_tire_pressure_low_message),
                        timestamp = tirePressure.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.MEDIUM
                    )
                )
            } else if (tirePressure.isTirePressureSensorError()) {
                cards.add(
                    TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error),
                        instructions = context.getString(R.string.vehicle_dtc_tire_pressure_sensor_error_instructions),
                        timestamp = tirePressure.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.MEDIUM
                    )
                )
            } else if (tirePressure.isTirePressureIssue()) {
                cards.add(
                    TirePressureWarningCard.newInstance(
                        vehicleId = vehicle.id,
                        description = context.getString(R.string.vehicle_dtc_tire_pressure_issue),
                        instructions = context.getString(R.string.vehicle_dtc_tire_pressure_issue_instructions),
                        timestamp = tirePressure.timestamp,
                        assetName = VehicleUtils.normalizeVehicleName(context, vehicle),
                        riskSeverity = RiskSeverity.MEDIUM
                    )
                )
            }
            Unit
        }
    //endregion

    //region Low Battery
    if (vehicle.battery?.riskSeverity == RiskSeverity.HIGH || vehicle.battery?.riskSeverity == RiskSeverity.CRITICAL) {
        // Only HIGH or CRITICAL battery severity triggers the card. The device may be null, in
        // which case null is passed as the mojio.
        cards.add(
            LowBatteryCard.newInstance(
                vehicleId = vehicle.id,
                mojio = device?.mojio
            )
        )
    }
    //endregion

    //region Business Trip
    if (context.resources.getBoolean(R.bool.context_card_show_business_tagging)) {
        // Three gates must all pass: the resource flag, at least five trips, and the preference,
        // which counts as true when never set. For example, four trips or a null trips list adds
        // no card.
        trips?.takeIf { it.size >= 5 }?.takeIf { Preference.SHOW_BUSINESS_CARD.getBooleanValue(context, true) }?.run {
            cards.add(BusinessTripCard())
        }
    }
    //endregion

    //region Incomplete Profile Car
    // TODO: add check for `business class` and `class year`
    if (vehicle.vin.isNullOrEmpty() || (!VehicleUtils.hasOdometerBeenSetByUser(vehicle) && !VehicleUtils.hasRealOdometerValue(vehicle)) || (context.getBoolean(R.bool.context_card_license_plate_mandatory_field) && vehicle.licensePlate.isNullOrEmpty())) {
        // Any one of three conditions flags the profile as incomplete. The first is a null or
        // empty VIN. The second is an odometer that was neither set by the user nor holds a real
        // value. The third is an empty plate when the resource makes the plate mandatory.
        cards.add(IncompleteCarProfileCard(vehicleId = vehicle.id))
    }
    //endregion

    //region Low Fuel
    vehicle.fuelLevel?.takeIf {
        // Only MEDIUM, HIGH or CRITICAL fuel severity adds a card. A null fuel level or any other
        // severity adds nothing.
        it.riskSeverity == RiskSeverity.MEDIUM ||
                it.riskSeverity == RiskSeverity.HIGH ||
                it.riskSeverity == RiskSeverity.CRITICAL
    }?.run {
        cards.add(
            if (context.getBoolean(R.bool.dashboard_fuel_linking_to_gas_stations_enabled)) {
                // Null entries are removed from the gas station list before either card gets it,
                // but a null list stays null. The resource flag picks the gas-station card over
                // the plain low-fuel card.
                GasStationsLowFuelCard.newInstance(context, vehicle, gasStations?.filterNotNull(), this)
            } else {
                LowFuelCard.newInstance(
                    context = context,
                    vehicle = vehicle,
                    gasStations = gasStations?.filterNotNull(),
                    fuelLevel = this
                )
            }
        )
    }
    //endregion

    //region Create Geofence
    if (!Preference.HIDE_CREATE_GEOFENCE_CARD.getBooleanValue(context, false) && geofences != null && geofences.isEmpty()) {
        // This branch runs only for a non-null, empty geofence list when the preference (default
        // false) does not hide the card, so hasGeofence is false here.
        cards.add(CreateGeofenceCard(hasGeofence = geofences.isNotEmpty()))
    } else {
        // Reached when the card is hidden, geofences is null, or the list is non-empty. It takes
        // the first geofence whose assetIds is a non-null empty list, and null assetIds do not
        // match. A hidden preference with an empty list therefore adds nothing.
        geofences
            ?.firstOrNull { it.assetIds?.isEmpty() == true }
            .run {
                this?.let {
                    cards.add(IncompleteGeofenceCard.newInstance(it))
                }
            }
    }
    //endregion

    //region SOS
    if (context.resources.getBoolean(R.bool.account_sos_enabled) &&
        Preference.SHOW_SOS_CARD.getBooleanValue(context, true)) {

        // When the resource flag and the preference (default true) both allow it, exactly one SOS
        // card is added. A null or empty contact list gives the setup card, and any contacts give
        // the send card.
        if (sosContacts.isNullOrEmpty()) {
            cards.add(SosSetupCard(vehicle.id))
        } else {
            cards.add(SosSendCard(vehicle.id))
        }
    }
    //endregion

    // Sort cards by priority
   return cards.sortedWith { first, second ->
        compareValues(first.priority, second.priority)
    }
}
