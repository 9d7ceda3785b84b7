/*
 * Builds an observable AssetDeviceMap that pairs decorated vehicles with Mojio devices, all read
 * from a content provider through Cupboard. The returned ContentProviderLiveData is given the same
 * three URIs that its value method reads from: the vehicle table, the Mojio table and the storage
 * item "Motion.Vehicles". Its value is recomputed from fresh queries each time
 * getContentProviderValue runs.
 */
package io.moj.mobile.android.motion.data.repository

import android.content.Context

import com.google.gson.Gson

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.livedata.ContentProviderLiveData

import nl.qbusict.cupboard.ProviderCompartment

class AssetDeviceDefaultRepository(
    private val context: Context,
    private val provider: ProviderCompartment,
    private val gson: Gson,
) : AssetDeviceRepository {

    override fun getAssetDeviceMapLive(): ContentProviderLiveData<AssetDeviceMap> {
        // Each call creates a new LiveData object, so repeated calls give separate instances
        // rather than one shared instance.
        return object : ContentProviderLiveData<AssetDeviceMap>(
            context.contentResolver,
            ContentUri.forEntity(Vehicle::class.java),
            ContentUri.forEntity(Mojio::class.java),
            ContentUri.forEntityItem(Storage::class.java, "Motion.Vehicles")
        ) {
            /**
             * Reads vehicles, then the stored vehicle extras, then devices; nothing is cached
             * between runs.
             */
            override fun getContentProviderValue(): AssetDeviceMap {
                val vehicles = provider.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list()

                // Uses the same id as the third URI passed above, so the storage row it reads is
                // the one that URI names.
                val storage = provider.get(
                    ContentUri(Storage::class.java)
                        .id("Motion.Vehicles").toUri(),
                    Storage::class.java
                )
                // Vehicles are combined with the storage row, using gson, before being paired with
                // devices.
                val decoratedVehicles = VehicleUtils.getDecoratedVehicles(gson, vehicles, storage)

                val mojios = provider.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).list()

                return AssetDeviceMap(decoratedVehicles, mojios)
            }
        }
    }
}
