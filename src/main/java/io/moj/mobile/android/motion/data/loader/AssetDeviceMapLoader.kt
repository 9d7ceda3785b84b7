/*
 * Builds one snapshot off the main thread that pairs every stored vehicle with every stored
 * device. Each vehicle is decorated with the saved per-vehicle settings. The base loader is given
 * the vehicle and device collection URIs plus the single vehicles storage item, which are the same
 * three sources that loadInBackground reads.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.VehicleUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class AssetDeviceMapLoader(context: Context) : AbstractLoader<AssetDeviceMap>(
    context,
    *arrayOf(
        ContentUri.forEntity(Vehicle::class.java),
        ContentUri.forEntity(Mojio::class.java),
        ContentUri.forEntityItem(Storage::class.java, VehiclesStorage.STORAGE_KEY)
    )
) {

    override fun loadInBackground(): AssetDeviceMap {
        val compartment = (context.applicationContext as App).get<ProviderCompartment>()
        val vehicles = compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list()
        // Indexing the compartment calls its get with the item URI, which fetches the one Storage
        // row under the vehicles key. Whatever this returns is passed to the decorating helper
        // unchanged.
        val vehicleStorage = compartment[ContentUri(Storage::class.java).id(VehiclesStorage.STORAGE_KEY).toUri(), Storage::class.java]
        val decoratedVehicles = VehicleUtils.getDecoratedVehicles(getApp(context).get(), vehicles, vehicleStorage)
        val mojios = compartment.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java).list()

        return AssetDeviceMap(decoratedVehicles, mojios)
    }

    /**
     * The cast throws ClassCastException if the application context is not App.
     */
    private fun getApp(context: Context): App = context.applicationContext as App
}
