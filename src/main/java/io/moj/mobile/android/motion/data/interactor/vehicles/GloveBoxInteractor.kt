/*
 * Declares one suspend call that fetches a vehicle's image, which may succeed with null.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.module.utility.android.arch.state.BaseResult

interface GloveBoxInteractor {
  suspend fun getVehicleImage(vehicleId: String): BaseResult<VehiclesStorage.Vehicle.VehicleImage?>
}
