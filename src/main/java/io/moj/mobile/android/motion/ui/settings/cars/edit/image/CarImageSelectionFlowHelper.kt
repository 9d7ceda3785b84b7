/*
 * Opens CarImageSelectionActivity for a vehicle that has no stored vehicle image, gated by a
 * boolean resource flag. The new-user path also needs a stored preference to be true and clears it
 * on launch, so it fires once until the preference is set again; the existing-user path skips that
 * check. processedVehicleId lives in this singleton for the process lifetime and stops either path
 * from launching again for the vehicle handled last.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.content.Context

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.util.extension.getBoolean

object CarImageSelectionFlowHelper {

    private var processedVehicleId: String? = null

    fun tryStartNewUserFlow(context: Context, vehicleId: String) {
        if (context.getBoolean(R.bool.vehicle_image_enabled) &&
            processedVehicleId != vehicleId &&
            Preference.FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW.getBooleanValue(context, false) &&
            !isRequiredDataFilled(vehicleId)
        ) {
            processedVehicleId = vehicleId
            // Cleared before launching, so later calls on this path do not open the flow again,
            // even for a different vehicle.
            Preference.FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW.setValue(context, false)

            context.startActivity(
                CarImageSelectionActivity.newIntent(
                    context,
                    vehicleId,
                    true
                )
            )
        }
    }

    fun tryStartExistingUserFlow(context: Context, vehicleId: String) {
        if (context.getBoolean(R.bool.vehicle_image_enabled) &&
            processedVehicleId != vehicleId &&
            !isRequiredDataFilled(vehicleId)
        ) {
            processedVehicleId = vehicleId
            context.startActivity(
                CarImageSelectionActivity.newIntent(
                    context,
                    vehicleId,
                    true
                )
            )
        }
    }

    /**
     * A vehicle counts as done only when storage returns it and it has a vehicleImage; an unknown
     * id gives false, so the flow may still start.
     */
    private fun isRequiredDataFilled(vehicleId: String): Boolean {
        val vehicle = VehiclesStorage.getVehicle(vehicleId)
        return vehicle?.vehicleImage != null
    }
}
