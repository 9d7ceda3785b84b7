/*
 * Sends a tire image, with its tire location's type, to ImageApi.processTireImage and suspends on
 * await for the resulting TireScanStatus. The call uses an EmptyCallback tagged "TireInfoTag" and
 * a String error description class.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.api.ImageApi
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.model.vehicles.TireScanStatus
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireLocation
import io.moj.mobile.android.motion.util.extension.await
import okhttp3.MultipartBody

class TireDefaultRepository(
    private val app: App,
    private val imageApi: ImageApi
): TireRepository {
    /**
     * Only the location's type goes into the request.
     */
    override suspend fun getTireInfo(tireLocation: TireLocation, data: MultipartBody.Part): TireScanStatus {
        return imageApi.processTireImage(
            tireLocation.type,
            data
        ).await(
            callbackToWrap = EmptyCallback(app, this::class.java.simpleName, "TireInfoTag"),
            errorDescriptionClass = String::class.java
        )
    }
}
