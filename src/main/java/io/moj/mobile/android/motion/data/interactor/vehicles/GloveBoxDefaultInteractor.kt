/*
 * Looks up the primary user's stored vehicle and returns its image inside a BaseResult. Any
 * exception thrown along the way becomes an error result instead of escaping.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import android.content.Context

import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.repository.vehicles.VehicleRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.mapNetworkError

class GloveBoxDefaultInteractor(
  private val context: Context,
  private val vehicleRepository: VehicleRepository,
) : GloveBoxInteractor {
  override suspend fun getVehicleImage(vehicleId: String): BaseResult<VehiclesStorage.Vehicle.VehicleImage?> {
    return try {
      // If no primary user is stored, !! throws inside the try, so the catch below returns
      // BaseResult.Error.
      val userId = Preference.PRIMARY_USER.getValue(context)!!
      val vehicle =
        vehicleRepository.getStoredVehicle(
          userId,
          vehicleId,
          false,
        )
      // A vehicle that isn't found still gives Success, with a null image.
      BaseResult.Success(vehicle?.vehicleImage)
    } catch (ex: Exception) {
      BaseResult.Error(ex.mapNetworkError())
    }
  }
}
