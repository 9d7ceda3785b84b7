/*
 * Contract for getting an observable map of vehicles and their devices.
 */
package io.moj.mobile.android.motion.data.repository

import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

interface AssetDeviceRepository {
    fun getAssetDeviceMapLive(): ContentProviderLiveData<AssetDeviceMap>

}
