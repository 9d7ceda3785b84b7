/*
 * Contract for turning a photo of the tire at one location, sent as a multipart part, into a scan
 * status wrapped in BaseResult.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.data.model.vehicles.TireScanStatus
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireLocation
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import okhttp3.MultipartBody

interface TireScanInteractor {

    suspend fun processTirePhoto(tireLocation: TireLocation, data: MultipartBody.Part): BaseResult<TireScanStatus>
}
