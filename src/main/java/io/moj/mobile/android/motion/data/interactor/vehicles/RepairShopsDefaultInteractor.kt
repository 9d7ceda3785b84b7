/*
 * Passes repair shop requests straight to the repository, with no mapping, error handling or state
 * of its own. A nearby search returns a Flow of Results holding lists of shop lists. A single
 * shop's details come back as one Result.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.mobile.android.motion.data.repository.repairShops.RepairShopsRepository
import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails

import kotlinx.coroutines.flow.Flow

class RepairShopsDefaultInteractor(
    private val repairShopsRepository: RepairShopsRepository
) : RepairShopsInteractor {

    override suspend fun getRepairShops(
        latitude: Double,
        longitude: Double,
        radiusKm: Int,
        userLatitude: Double,
        userLongitude: Double
    ): Flow<Result<List<List<RepairShop>>, Error>> {
        // Both coordinate pairs and the radius are passed on unchanged and in the same order.
        return repairShopsRepository.getRepairShopsNearby(
            latitude,
            longitude,
            radiusKm,
            userLatitude,
            userLongitude
        )
    }

    override suspend fun getRepairShop(id: String): Result<RepairShopDetails, Error> {
        return repairShopsRepository.getRepairShopDetails(id)
    }
}
