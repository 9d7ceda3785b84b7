/*
 * Implements AssetDeviceInteractor by returning the repository's live asset-device map directly,
 * with no transformation or caching of its own.
 */
package io.moj.mobile.android.motion.data.interactor

import androidx.lifecycle.LiveData
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.repository.AssetDeviceRepository

class AssetDeviceDefaultInteractor(
    private val assetDeviceRepository: AssetDeviceRepository
) : AssetDeviceInteractor {

    override fun getAssetDeviceMapLive(): LiveData<AssetDeviceMap?> {
        return assetDeviceRepository.getAssetDeviceMapLive()
    }
}
