/*
 * Maps an SDK Vehicle to a display state, each with a short and an extended string resource.
 * fromVehicle returns early for a null vehicle, a missing mojioId, a stale vehicle without GPS
 * lock, or an absent or disconnected battery. Otherwise the ignition state, or the current trip
 * when SanityUtils finds ignition null, chooses the driving or parked path. The parked path grades
 * the age of gatewayTime against one and two days, and the driving path uses the VehicleUtils
 * staleness checks.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import android.content.Context
import android.text.TextUtils

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.java.sdk.model.values.Battery
import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils

/**
 * DRIVING_BUT_OFFLINE reuses the offline-searching short text but keeps the driving extended text.
 */
enum class VehicleState(val textResId: Int, val extendedTextResId: Int) {
    DRIVING(R.string.vehicle_state_driving, R.string.vehicle_state_driving_from),
    PARKED(R.string.vehicle_state_parked, R.string.vehicle_state_parked_at),
    UNPLUGGED(R.string.vehicle_state_unplugged, R.string.vehicle_state_unplugged),
    OFFLINE(R.string.vehicle_state_offline, R.string.home_bottom_last_at),
    OFFLINE_SEARCHING(
        R.string.vehicle_state_offline_searching,
        R.string.home_bottom_last_at
    ),
    DRIVING_BUT_OFFLINE(
        R.string.vehicle_state_offline_searching,
        R.string.vehicle_state_driving_from
    );

    companion object {

        // One day in milliseconds
        private const val DAY = 86_400_000L

        fun fromVehicle(context: Context, vehicle: Vehicle?): VehicleState {

            if (vehicle != null) {
                // Checked first, so a vehicle without a mojioId is UNPLUGGED whatever its location
                // or battery.
                if (vehicle.mojioId == null) return UNPLUGGED

                val location: Location? = vehicle.location
                // A null location, or a status that is present but lacks LOCKED, gives OFFLINE
                // only if the vehicle is also stale offline; a null status counts as locked.
                if (location == null || (location.status != null && !location.status.contains(
                        GPSStatus.LOCKED
                    ))
                ) {
                    if (VehicleUtils.isStaleOffline(context, vehicle)) return OFFLINE
                }

                val battery: Battery? = vehicle.battery
                if (battery != null) {
                    // A null connected flag passes, and only an explicit false gives OFFLINE,
                    // while a missing battery object always does.
                    if (battery.connected != null && !battery.connected) {
                        return OFFLINE
                    }
                } else {
                    return OFFLINE
                }

                // prefer the ignition state, fall back to the current trip when it is unknown
                return if (!SanityUtils.isNull(vehicle.ignitionState)) {
                    if (SanityUtils.isTrue(vehicle.ignitionState)) getDrivingVehicleState(context, vehicle)
                    else getParkedVehicleState(
                        context,
                        vehicle
                    )
                } else {
                    if (TextUtils.isEmpty(vehicle.currentTrip)) getParkedVehicleState(
                        context,
                        vehicle
                    )
                    else getDrivingVehicleState(context, vehicle)
                }
            } else {

                return OFFLINE

            }

        }

        private fun getParkedVehicleState(
            context: Context,
            vehicle: Vehicle
        ): VehicleState {
            // Example: a gatewayTime 30 hours old is at least DAY but under 2 * DAY, so
            // OFFLINE_SEARCHING; at 48 hours or more it is OFFLINE.
            if (LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime >= 2 * DAY) {
                return OFFLINE
            } else if (LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime >= DAY) {
                return OFFLINE_SEARCHING
            }

            return PARKED
        }

        private fun getDrivingVehicleState(
            context: Context,
            vehicle: Vehicle
        ): VehicleState {
            // Stale offline is checked before plain staleness, so a vehicle meeting both is
            // OFFLINE.
            if (VehicleUtils.isStaleOffline(context, vehicle)) {
                return OFFLINE
            } else if (VehicleUtils.isStale(context, vehicle)) {
                return DRIVING_BUT_OFFLINE
            }

            return DRIVING
        }
    }
}
