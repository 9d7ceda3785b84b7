/*
 * Wraps the repository's tire photo lookup so callers get a BaseResult instead of a thrown
 * exception: a success carries the returned TireScanStatus, and any caught Exception becomes an
 * error after passing through mapNetworkError.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.data.model.vehicles.TireScanStatus
import io.moj.mobile.android.motion.data.repository.vehicles.TireRepository
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireLocation
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import okhttp3.MultipartBody

class TireScanDefaultInteractor(private val tireRepository: TireRepository) : TireScanInteractor {

    override suspend fun processTirePhoto(tireLocation: TireLocation,
                                          data: MultipartBody.Part): BaseResult<TireScanStatus> {
        // Only Exception subtypes are caught here, so other Throwables still reach the caller.
        return try {
            BaseResult.Success(tireRepository.getTireInfo(tireLocation, data))
        } catch (e: Exception) {
            BaseResult.Error(e.mapNetworkError())
        }
    }
}
