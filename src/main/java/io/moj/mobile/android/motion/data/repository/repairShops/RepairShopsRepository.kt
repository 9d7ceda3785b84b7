/*
 * Contract for repair shop lookups that report failure as a Result value rather than by throwing.
 * The nearby search takes the search centre and radius separately from the user's own position,
 * and its result holds nested lists of shops.
 */
package io.moj.mobile.android.motion.data.repository.repairShops

import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails

import kotlinx.coroutines.flow.Flow

interface RepairShopsRepository {
    suspend fun getRepairShopsNearby(
        latitude: Double,
        longitude: Double,
        radiusKm: Int,
        userLatitude: Double,
        userLongitude: Double
    ): Flow<Result<List<List<RepairShop>>, Error>>
    suspend fun getRepairShopDetails(id: String): Result<RepairShopDetails, Error>
}
