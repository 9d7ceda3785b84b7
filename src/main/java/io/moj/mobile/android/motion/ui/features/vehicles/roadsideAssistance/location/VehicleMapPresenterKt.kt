/*
 * Turns a DecoratedVehicle into a VehicleMapPresenter marker, using its online or offline icon
 * drawn as a branded bubble.
 */
@file:JvmName("VehicleMapPresenterKt")

package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.VehicleUtils

// Builds a marker at the vehicle's location, or null when no marker bitmap could be built
fun DecoratedVehicle.toMarker(context: Context): VehicleMapPresenter.MarkerLocation? {
    val vehicleState = VehicleState.fromVehicle(context, vehicle)
    // Offline states take offlineIconId and all other states take onlineIconId. A missing
    // decoration or model throws.
    val fallbackId = if(VehicleUtils.isOfflineState(vehicleState))
        decoration!!.model!!.offlineIconId
    else
        decoration!!.model!!.onlineIconId

    // getDrawable must find the icon, or the !! throws.
    return ContextCompat.getDrawable(context, fallbackId)!!
            .let { MapMarkerUtils.buildBubbleMarkerBranded(context, it) }
            ?.let {
                // Coordinates pass through Float, so they keep only single precision.
                val location = LatLng(vehicle.location.lat.toFloat().toDouble(),
                        vehicle.location.lng.toFloat().toDouble())

                VehicleMapPresenter.MarkerLocation(it, location)
            }


}
