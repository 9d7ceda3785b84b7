/*
 * Fetches repair shops from a remote API and returns each outcome as a Result value instead of
 * throwing. The nearby search returns a flow that emits one value each time it is collected and
 * runs on the IO dispatcher. The details lookup is a plain suspend call. Both requests go through
 * await with an EmptyCallback labelled with a class name and an operation name. Both map any
 * Exception to Error.GeneralError.
 */
package io.moj.mobile.android.motion.data.repository.repairShops

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.migration.domain.model.Error
import io.moj.mobile.android.motion.migration.domain.model.Result
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.network.RepairShopsAPI
import io.moj.mobile.android.motion.util.extension.await

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RepairShopsDefaultRepository(
    private val app: App,
    private val repairShopsAPI: RepairShopsAPI
): RepairShopsRepository {

    override suspend fun getRepairShopsNearby(
        latitude: Double,
        longitude: Double,
        radiusKm: Int,
        userLatitude: Double,
        userLongitude: Double
    ): Flow<Result<List<List<RepairShop>>, Error>> {
        // The request runs inside flow {}, so it is made when the flow is collected, not when this
        // function returns. Collecting twice repeats the request.
        return flow {
            emit(
                try {
                    val repairShops = repairShopsAPI.getRepairShops(
                        latitude,
                        longitude,
                        radiusKm,
                        userLatitude,
                        userLongitude
                    ).await(callbackToWrap = EmptyCallback(app, this.javaClass.simpleName, "GetRepairShopsNearby"))
                    // The nested shop lists from the API are passed through unchanged.
                    Result.success(repairShops)
                } catch (e: Exception) {
                    // Any exception becomes a single failure emission, so the flow does not throw
                    // because of a failed request.
                    Result.failure(Error.GeneralError(e))
                }
            )
        }.flowOn(Dispatchers.IO)
    }

    /**
     * This call runs in the caller's coroutine context, unlike the nearby search, which flowOn
     * moves to IO.
     */
    override suspend fun getRepairShopDetails(id: String): Result<RepairShopDetails, Error> {
        return try {
            val details = repairShopsAPI.getRepairShopDetails(id).await(callbackToWrap = EmptyCallback(app, javaClass.simpleName, "GetRepairShopDetails"))
            Result.success(details)
        } catch (e: Exception) {
            Result.failure(Error.GeneralError(e))
        }
    }
}
