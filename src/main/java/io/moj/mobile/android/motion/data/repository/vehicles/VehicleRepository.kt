/*
 * Declares suspend lookups for a stored vehicle and its VIN record, with forceLoad choosing a
 * remote fetch over local data.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

interface VehicleRepository {
    suspend fun getVinRecord(vehicleId: String?, forceLoad: Boolean): VinRecord?
    suspend fun getStoredVehicle(userId: String?, vehicleId: String?, forceLoad: Boolean): VehiclesStorage.Vehicle?
}
