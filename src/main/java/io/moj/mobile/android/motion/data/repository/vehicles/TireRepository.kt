/*
 * Declares the single suspending operation that turns a tire location and an image multipart part
 * into a TireScanStatus.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.mobile.android.motion.data.model.vehicles.TireScanStatus
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireLocation
import okhttp3.MultipartBody

interface TireRepository {
    suspend fun getTireInfo(tireLocation: TireLocation, data: MultipartBody.Part): TireScanStatus
}
