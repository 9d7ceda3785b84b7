/*
 * Builds the overview dashboard tiles: each StatusItemTransformer here turns the same inputs
 * (asset, Mojio device, VIN record, service schedule) into a DecoratedItem carrying an icon, a
 * color theme attribute, a title, an optional badge count, a tap intent and an accessibility
 * sentence. Most transformers first derive a severity color from vehicle data, then replace it
 * with dashboardStatusFourColor when isUnplugged or isOffline reports that state. Both helpers
 * classify the vehicle through VehicleState.fromVehicle. The wifi transformer skips those helpers
 * and checks the driving states itself. The service schedule transformer keeps state between
 * calls: it writes its color into OverviewStatusItemType.ServiceSchedule.retainDataBasedColor and
 * falls back to that value when no schedule is supplied, so an earlier call can decide what a
 * later one shows. The battery, dtc and service schedule transformers dereference the vehicle id
 * with !!, so callers must pass an asset whose vehicle has an id.
 */
package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context
import android.location.Location
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.java.sdk.model.values.WifiRadio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.values.FuelState
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.features.common.overview.DecoratedItem
import io.moj.mobile.android.motion.ui.features.common.overview.OverviewStatusItemType
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.ServiceScheduleActivity
import io.moj.mobile.android.motion.ui.settings.SettingsActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.android.motion.util.extension.hasBatteryAlert
import io.moj.mobile.module.utility.android.mojio.MojioUtils
import io.moj.mobile.module.utility.android.validation.RecallUtils

object StatusItemTransformers {

    /**
     * The hotspot tile shows "good" only when the radio is usable and the vehicle is reported as
     * driving. In every other case it shows "unknown", including a null mojio or a null radio
     * status.
     */
    val wifi: StatusItemTransformer =
        object : StatusItemTransformer {
            override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, schedule: ServiceSchedule?): DecoratedItem {
                val status = mojio?.wifiRadio?.status

                val vehicleState = VehicleState.fromVehicle(context, asset?.vehicle?.vehicle)

                val statusNameResId: Int
                val statusColorResId: Int

                // Example: status ROAMING with vehicleState DRIVING_BUT_OFFLINE gives good and
                // Five. Status CONNECTED while the vehicle is parked falls to the else branch and
                // gives unknown and Four.
                when {
                    (status == WifiRadio.Status.CONNECTED || status == WifiRadio.Status.ROAMING) &&
                            (vehicleState == VehicleState.DRIVING || vehicleState == VehicleState.DRIVING_BUT_OFFLINE) -> {
                        statusNameResId = R.string.accessibility_good
                        statusColorResId = R.attr.dashboardStatusFiveColor
                    }
                    else -> {
                        statusNameResId = R.string.accessibility_unknown
                        statusColorResId = R.attr.dashboardStatusFourColor
                    }
                }

                val mojioId = mojio?.id
                val vehicleId = asset?.vehicle?.vehicle?.id
                // Either id may be null here, because both come through safe calls; the intent is
                // built regardless.
                val destination = SettingsActivity.newWifiIntent(
                    context = context,
                    mojioId = mojioId,
                    vehicleId = vehicleId
                )

                val itemTypeTitle = R.string.vehicle_overview_dashboard_item_hotspot
                // This tile has no badge, so numberOfItems is left to its default.
                return DecoratedItem(
                    itemType = OverviewStatusItemType.Wifi,
                    foregroundIconResId = R.drawable.ic_overview_wifi,
                    iconColorResId = statusColorResId,
                    titleRes = context.getString(itemTypeTitle),
                    intent = destination,
                    descriptionForAccessibility = context.getString(R.string.accessibility_overview_item_with_status,
                        context.getString(itemTypeTitle), context.getString(statusNameResId)
                    )
                )
            }
        }

    val battery: StatusItemTransformer =
        object : StatusItemTransformer {
            override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, schedule: ServiceSchedule?): DecoratedItem {
                // Throws a NullPointerException when the asset, its vehicle or the vehicle id is
                // missing, so this tile needs a real vehicle asset.
                val vehicleId = asset?.vehicle?.vehicle?.id!!
                val destination = SettingsActivity.newBatteryIntent(context, vehicleId, MojioUtils.hasWifi(mojio))

                // Only the HIGH/CRITICAL branch of a connected battery increments this, so the
                // badge is either 0 or 1.
                var badgeCount = 0
                val isBatteryConnected = asset?.vehicle?.vehicle?.battery?.connected ?: false
                // A battery whose connected flag is false or null is drawn with Four, whatever its
                // severity.
                val severityToColorId = if (isBatteryConnected) {
                    when (asset?.vehicle?.vehicle?.battery?.riskSeverity) {
                        RiskSeverity.HIGH, RiskSeverity.CRITICAL -> {
                            badgeCount++
                            R.attr.dashboardStatusThreeColor
                        }
                        RiskSeverity.MEDIUM, RiskSeverity.LOW -> R.attr.dashboardStatusTwoColor
                        RiskSeverity.NONE -> R.attr.dashboardStatusFiveColor
                        else -> R.attr.dashboardStatusFourColor
                    }
                } else {
                    R.attr.dashboardStatusFourColor
                }

                // Unlike the color, this text ignores the connected flag. A disconnected battery
                // with severity LOW is therefore colored Four but still described as "low", unless
                // the unplugged/offline check below overrides it.
                val severityToAccessibilityStringId =
                    when (asset?.vehicle?.vehicle?.battery?.riskSeverity) {
                        RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.string.accessibility_high
                        RiskSeverity.MEDIUM -> R.string.accessibility_medium
                        RiskSeverity.LOW -> R.string.accessibility_low
                        RiskSeverity.NONE -> R.string.accessibility_none
                        else -> R.string.accessibility_unknown
                    }

                // A battery alert outranks the severity for both the text and the color, and
                // forces medium/Two even when the severity is HIGH.
                val accessibilityId = if(asset?.vehicle?.vehicle?.hasBatteryAlert() == true) {
                    R.string.accessibility_medium
                } else {
                    severityToAccessibilityStringId
                }

                var statusColorId =
                    if (asset?.vehicle?.vehicle?.hasBatteryAlert() == true) {
                        R.attr.dashboardStatusTwoColor
                    } else {
                        severityToColorId
                    }

                // The two checks are combined with the infix `or`, which does not short-circuit,
                // so both vehicle states are always computed.
                val isBatteryUnplugged = isUnplugged(context, asset)
                val isVehicleOffline = isOffline(context, asset)

                // Being unplugged or offline overrides both the color and the text, but leaves
                // badgeCount unchanged. Example: a connected HIGH battery with no alert gives
                // Three, "high" and badge 1; the same vehicle offline gives Four, "unknown" and
                // still badge 1.
                val accessibilityString: Int = if (isBatteryUnplugged or isVehicleOffline) {
                    statusColorId = R.attr.dashboardStatusFourColor
                    R.string.accessibility_unknown
                } else {
                    accessibilityId
                }

                val itemTypeTitle = R.string.vehicle_overview_dashboard_item_battery

                return DecoratedItem(
                    itemType = OverviewStatusItemType.Battery,
                    foregroundIconResId = R.drawable.ic_overview_battery,
                    iconColorResId = statusColorId,
                    titleRes = context.getString(itemTypeTitle),
                    numberOfItems = badgeCount,
                    intent = destination,
                    descriptionForAccessibility = context.getString(R.string.accessibility_overview_item_with_status_severity,
                        context.getString(itemTypeTitle),
                        context.getString(accessibilityString)
                    )
                )
            }
        }

    val dtc: StatusItemTransformer =
        object : StatusItemTransformer {
            override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, schedule: ServiceSchedule?): DecoratedItem {
                // Returns the status color and the accessibility status text for the given codes
                fun dashboardStatusColor(codes: List<DiagnosticCode>): Pair<Int, Int> {
                    return when {
                        codes.isNotEmpty() -> {
                            // Any single HIGH or CRITICAL code escalates the tile to Three/high. A
                            // non-empty list made only of LOW, MEDIUM, NONE or null severities
                            // still gives Two/medium, and an empty list gives Five/good.
                            val highestSeverity = codes.any { it.severity == RiskSeverity.HIGH || it.severity == RiskSeverity.CRITICAL }
                            if (highestSeverity) {
                                R.attr.dashboardStatusThreeColor to R.string.accessibility_high
                            } else {
                                R.attr.dashboardStatusTwoColor to R.string.accessibility_medium
                            }
                        }
                        else -> {
                            R.attr.dashboardStatusFiveColor to R.string.accessibility_good
                        }
                    }
                }

                // Codes marked ignored are left out of both the color and the badge count, and a
                // missing code list counts as empty.
                val unignoredDiagnosticCodes = asset?.vehicle?.vehicle?.diagnosticCodes
                    ?.filter { !it.ignored }
                    ?: emptyList()
                val count = unignoredDiagnosticCodes.count()

                val (statusColorId, accessibilityId) = dashboardStatusColor(unignoredDiagnosticCodes)

                // Same precondition as the battery tile: the vehicle id must be present, or this
                // call throws.
                val vehicleId = asset?.vehicle?.vehicle?.id!!
                val destination = SettingsActivity.newDtcIntent(context, vehicleId)

                val isVehicleUnplugged = isUnplugged(context, asset)
                val isVehicleOffline = isOffline(context, asset)

                // Here only the color is overridden for an unplugged or offline vehicle. The
                // accessibility text still reports the severity of the codes, and the count stays
                // as computed.
                val finalStatusColorId = if (isVehicleUnplugged or isVehicleOffline) {
                    R.attr.dashboardStatusFourColor
                } else {
                    statusColorId
                }

                val itemTypeTitle = R.string.vehicle_overview_dashboard_item_diagnostics

                // The badge is shown only when at least one unignored code remains. Example: three
                // codes with one ignored give count 2 and the badge is shown.
                return DecoratedItem(
                    itemType = OverviewStatusItemType.Dtc,
                    foregroundIconResId = R.drawable.ic_overview_dtc,
                    iconColorResId = finalStatusColorId,
                    titleRes = context.getString(itemTypeTitle),
                    numberOfItems = count,
                    showNumOfItems = count > 0,
                    intent = destination,
                    descriptionForAccessibility = context.getString(R.string.accessibility_overview_item_with_status_severity,
                        context.getString(itemTypeTitle),
                        context.getString(accessibilityId)
                    )
                )
            }
        }

    val fuel: StatusItemTransformer =
        object : StatusItemTransformer {
            override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, schedule: ServiceSchedule?): DecoratedItem {
                // fuelLevel may be null; FuelState.stateForLevel receives it as is and supplies
                // both the icon and the accessibility text.
                val fuelLevel = asset?.vehicle?.vehicle?.fuelLevel
                val fuelState = FuelState.stateForLevel(fuelLevel)
                val iconResId = fuelState.alternativeImageResId

                // Only the fill color switches to the Offline state; the icon and the spoken
                // status still come from the real fuel state.
                val iconColour = if (isUnplugged(context, asset) or isOffline(context, asset)) {
                    FuelState.Offline
                } else {
                    fuelState
                }.imageFillColorId

                // The badge is 1 for MEDIUM, HIGH or CRITICAL fuel risk and 0 for LOW, NONE or a
                // missing level.
                val badgeCount =
                    if(asset?.vehicle?.vehicle?.fuelLevel?.riskSeverity == RiskSeverity.MEDIUM
                        || asset?.vehicle?.vehicle?.fuelLevel?.riskSeverity == RiskSeverity.HIGH
                        || asset?.vehicle?.vehicle?.fuelLevel?.riskSeverity == RiskSeverity.CRITICAL) {
                        1
                    } else {
                        0
                    }

                val destination =
                    if (context.getBoolean(R.bool.dashboard_fuel_linking_to_gas_stations_enabled)) {
                        // Unlike the other tiles, a missing id does not throw here; orEmpty passes
                        // an empty id on instead.
                        val vehicleId = asset?.vehicle?.vehicle?.id.orEmpty()
                        val vehicleName = VehicleUtils.normalizeVehicleName(context, asset?.vehicle?.vehicle)
                        // Latitude and longitude each fall back to 0.0 on their own when missing,
                        // so a vehicle without a location still yields a Location object.
                        val location = Location("").apply {
                            latitude = asset?.vehicle?.vehicle?.location?.lat?.toDouble() ?: 0.0
                            longitude = asset?.vehicle?.vehicle?.location?.lng?.toDouble() ?: 0.0
                        }
                        GasStationsActivityV2.newIntent(context, vehicleId, vehicleName, location)
                    } else {
                        SettingsActivity.newFuelIntent(
                            context = context,
                            vehicleId = asset?.vehicle?.vehicle?.id
                        )
                    }

                val itemTypeTitle = R.string.vehicle_overview_dashboard_item_fuel

                return DecoratedItem(
                    itemType = OverviewStatusItemType.Fuel,
                    foregroundIconResId = iconResId,
                    backgroundIconResId = R.drawable.ic_fuel_tank_offline,
                    iconColorResId = iconColour,
                    titleRes = context.getString(itemTypeTitle),
                    numberOfItems = badgeCount,
                    intent = destination,
                    descriptionForAccessibility = context.getString(R.string.accessibility_overview_item_with_status,
                        context.getString(itemTypeTitle), context.getString(fuelState.statusNameForAccessibility)
                    )
                )
            }
        }

    val recalls: StatusItemTransformer =
        object : StatusItemTransformer {
            override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, schedule: ServiceSchedule?): DecoratedItem {
                // Takes the newest notification date among all recalls, or 0 when the record or
                // its recall list is null or empty.
                val receivedDate = vinRecord?.recalls?.maxOfOrNull { RecallUtils.getNotificationDateAsLong(it) } ?: 0L
                // The read timestamp is stored per VIN, keyed by the VIN record's VIN, and
                // defaults to 0 when nothing has been stored yet.
                val lastSeenDate = Preference.RECALLS_READ_TIMESTAMP.getLongValue(context, 0L, vinRecord?.vin.orEmpty())

                val unseenRecalls = when {
                    // Recalls count as unseen only when the asset's vehicle has a VIN, the newest
                    // recall is later than the stored read time, and the record lists recalls.
                    // Example: newest 200 and read time 150 give Two/medium; once a read time of
                    // 200 or more is stored, the tile gives Five/none.
                    !asset?.vehicle?.vehicle?.vin.isNullOrEmpty() && receivedDate > lastSeenDate && !vinRecord?.recalls.isNullOrEmpty() -> Pair(R.attr.dashboardStatusTwoColor, R.string.accessibility_medium)
                    else -> Pair(R.attr.dashboardStatusFiveColor, R.string.accessibility_none)
                }

                // A missing asset, or one that is not a vehicle, gets no tap destination, so the
                // !! below runs only for vehicle assets.
                val destination = if (asset == null || !asset.isVehicle) {
                    null
                } else {
                    val vehicleId = asset.vehicle?.vehicle?.id!!
                    SettingsActivity.newRecallsIntent(
                        context,
                        vehicleId,
                        asset.vehicle?.vehicle?.vin,
                        VehicleUtils.normalizeVehicleName(context, asset.vehicle?.vehicle)
                    )
                }

                val isVehicleUnplugged = isUnplugged(context, asset)
                val isVehicleOffline = isOffline(context, asset)

                val statusColorId: Int
                val accessibilityString: Int
                // Being unplugged or offline replaces both the color and the text, but the badge
                // still shows the recall count.
                if (isVehicleUnplugged or isVehicleOffline) {
                    statusColorId = R.attr.dashboardStatusFourColor
                    accessibilityString = R.string.accessibility_unknown
                } else {
                    statusColorId = unseenRecalls.first
                    accessibilityString = unseenRecalls.second
                }

                val itemTypeTitle = R.string.vehicle_overview_dashboard_item_recalls

                return DecoratedItem(
                    itemType = OverviewStatusItemType.Recalls,
                    foregroundIconResId = R.drawable.ic_overview_recalls,
                    iconColorResId = statusColorId,
                    titleRes = context.getString(itemTypeTitle),
                    numberOfItems = vinRecord?.recalls?.size ?: 0,
                    showNumOfItems = (vinRecord?.recalls?.size ?: 0) > 0,
                    intent = destination,
                    descriptionForAccessibility = context.getString(R.string.accessibility_overview_item_with_status_severity,
                        context.getString(itemTypeTitle), context.getString(accessibilityString)
                    )
                )
            }
        }

    val serviceSchedule: StatusItemTransformer =
        object : StatusItemTransformer {
            override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, schedule: ServiceSchedule?): DecoratedItem {
                // Throws when the asset or its vehicle id is missing, so any later code in this
                // tile can rely on a non-null asset.
                val vehicleId = asset?.vehicle?.vehicle?.id!!
                val destination = ServiceScheduleActivity.newServiceScheduleListIntent(context, vehicleId)

                // Computes the color from live data in priority order: unplugged or offline gives
                // Four first, then a due service interval gives Two, otherwise Five.
                fun getStatusColorServiceSchedule(asset: Asset?, schedule: ServiceSchedule?): Int {
                    return run {
                        val isBatteryUnplugged = isUnplugged(context, asset)
                        val isVehicleOffline = isOffline(context, asset)

                        val vehicle = asset?.vehicle?.vehicle
                        // A true result from isAnyServiceIntervalShouldBeDone, stored in
                        // areServiceIntervalsHealthy, leads to dashboardStatusTwoColor. The
                        // odometer falls back to the virtual odometer when the real one is null.
                        val areServiceIntervalsHealthy = VehicleUtils.isAnyServiceIntervalShouldBeDone(
                            odometerValue = vehicle?.odometer ?: vehicle?.virtualOdometer,
                            serviceSchedule = schedule,
                            context = context,
                        )

                        when{
                            isBatteryUnplugged or isVehicleOffline -> R.attr.dashboardStatusFourColor
                            areServiceIntervalsHealthy -> R.attr.dashboardStatusTwoColor
                            else -> R.attr.dashboardStatusFiveColor
                        }
                    }
                }

                // Because the asset is already known to be non-null, this is in effect a check
                // that a schedule was supplied.
                val allDataPresent =
                    listOf(asset, schedule)
                        .all { it != null }

                // With a schedule, the color is computed and cached on
                // OverviewStatusItemType.ServiceSchedule. Without one, the cached color from an
                // earlier call is reused. Only when nothing has been cached yet is the color
                // computed with the schedule missing. The apply result is never null, so the
                // fallbacks are reached only through the null branch.
                val statusColor = if (allDataPresent) {
                    getStatusColorServiceSchedule(asset, schedule)
                        .apply { OverviewStatusItemType.ServiceSchedule.retainDataBasedColor = this }
                } else {
                    null
                } ?: OverviewStatusItemType.ServiceSchedule.retainDataBasedColor
                ?: getStatusColorServiceSchedule(asset, schedule)

                // The text is derived from the final color, so a cached color is described
                // consistently with what is drawn. Four, and any other value, reads as "unknown".
                val accessibilityString: Int = when (statusColor) {
                    R.attr.dashboardStatusFiveColor -> R.string.accessibility_good
                    R.attr.dashboardStatusTwoColor -> R.string.accessibility_medium
                    else -> R.string.accessibility_unknown
                }

                val itemTypeTitle = R.string.vehicle_overview_dashboard_item_maintenance

                return DecoratedItem(
                    itemType = OverviewStatusItemType.ServiceSchedule,
                    foregroundIconResId = R.drawable.ic_date_range_black_24dp,
                    iconColorResId = statusColor,
                    titleRes = context.getString(itemTypeTitle),
                    intent = destination,
                    descriptionForAccessibility = context.getString(R.string.accessibility_overview_item_with_status_severity,
                        context.getString(itemTypeTitle), context.getString(accessibilityString)
                    )
                )
            }
        }

    /**
     * Builds a VehicleState from the asset's vehicle, which may be null, and asks VehicleUtils
     * whether that state counts as offline.
     */
    private fun isOffline(context: Context, asset: Asset?): Boolean {
        return VehicleUtils.isOfflineState(VehicleState.fromVehicle(context, asset?.vehicle?.vehicle))
    }

    /**
     * The same classification as isOffline, but tested for the unplugged state. Callers combine
     * the two checks to decide on the Four override.
     */
    private fun isUnplugged(context: Context, asset: Asset?): Boolean {
        return VehicleUtils.isUnpluggedState(VehicleState.fromVehicle(context, asset?.vehicle?.vehicle))
    }
}
