/*
 * Implements VehicleRepository with a cache-first lookup. Unless forceLoad is set, each method
 * reads a local copy first; on a miss it calls itself again with forceLoad true to fetch from the
 * REST or storage API. Vehicles come from the user's "Motion.Vehicles" storage value parsed with
 * Gson, and VIN records come from the vehicle VIN details endpoint.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import com.google.gson.Gson

import io.moj.java.sdk.MojioRestApi
import io.moj.java.sdk.MojioStorageApi
import io.moj.java.sdk.Resource
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.data.transformer.VinRecordDataTransformer
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.data.util.VehiclesStorageUtils
import io.moj.mobile.android.motion.util.extension.await
import io.moj.mobile.module.utility.android.io.db.Selection

import nl.qbusict.cupboard.ProviderCompartment

import retrofit2.Call
import retrofit2.Callback

class VehicleDefaultRepository(
        private val app: App,
        private val gson: Gson,
        private val provider: ProviderCompartment,
        private val mojioRestApi: MojioRestApi,
        private val mojioStorageApi: MojioStorageApi
) : VehicleRepository {

    /**
     * A vehicle found by VehiclesStorage.getVehicle is returned as is. On a miss the method
     * recurses with forceLoad true, and that branch never recurses again.
     */
    override suspend fun getStoredVehicle(userId: String?, vehicleId: String?, forceLoad: Boolean): VehiclesStorage.Vehicle? {
        if (!forceLoad) {
            val vehicleFromDb: VehiclesStorage.Vehicle?  = VehiclesStorage.getVehicle(vehicleId)
            if (vehicleFromDb != null) {
                return vehicleFromDb
            }
            return getStoredVehicle(userId, vehicleId, true)
        }

        // Fetches the whole "Motion.Vehicles" value for the user. await suspends until the Call
        // finishes, with a StorageUpdateDataPersistingCallback wrapping an EmptyCallback passed as
        // callbackToWrap.
        val storageResponse: String? = mojioStorageApi
            .getStorageValue(Resource.USER.path, userId, "Motion.Vehicles")
            .await(callbackToWrap = StorageUpdateDataPersistingCallback(app, "Motion.Vehicles", EmptyCallback<String>(app, javaClass.simpleName, "GetStoredVehicle")) as Callback<String>)

        // The response string, which may be null, is parsed into a VehiclesStorage, and the
        // requested vehicle is picked from it by id.
        val vehiclesStorage = VehiclesStorageUtils.fromStorage(Storage("Motion.Vehicles", storageResponse), gson)
        return vehiclesStorage.getVehicle(vehicleId)
    }



    /**
     * Follows the same cache-first pattern, but the local copy is a VinRecord row in the content
     * provider whose Id equals vehicleId.
     */
    override suspend fun getVinRecord(vehicleId: String?, forceLoad: Boolean): VinRecord? {
        if (!forceLoad) {
            val selection: String = Selection.equals("Id")
            // A null vehicleId is matched as the empty string rather than skipping the query.
            val vinRecordsFromDb: VinRecord? = provider.query(ContentUri.forEntity(VinRecord::class.java), VinRecord::class.java)
                .withSelection(selection, vehicleId ?: "")
                .get()

            if (vinRecordsFromDb != null) {
                return vinRecordsFromDb
            }

            return getVinRecord(vehicleId, true)
        }
        val vinRecordCall: Call<VinDetails> = mojioRestApi
            .getVehicleVinDetails(vehicleId)

        val vinRecordResponse: VinDetails? = vinRecordCall.await(callbackToWrap = DataPersistingCallback.wrap(app, EmptyCallback<VinDetails>(app, javaClass.simpleName, "GetVinRecord")) as Callback<VinDetails>)
        // A null VinDetails response yields null; otherwise the response is mapped to a VinRecord.
        return vinRecordResponse?.let { VinRecordDataTransformer().transform(it) }
    }
}
