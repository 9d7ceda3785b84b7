/*
 * Contract for finding repair shops near a point and loading one shop's details, with failure
 * reported through Result and Error.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails

import kotlinx.coroutines.flow.Flow

interface RepairShopsInteractor {
    /**
     * Calls that omit radiusKm get 5. Kotlin overrides inherit this default and cannot declare
     * their own.
     */
    suspend fun getRepairShops(
        latitude: Double,
        longitude: Double,
        radiusKm: Int = 5,
        userLatitude: Double,
        userLongitude: Double
    ): Flow<Result<List<List<RepairShop>>, Error>>
    suspend fun getRepairShop(id: String): Result<RepairShopDetails, Error>
}
