/*
 * Loads every stored vehicle, sorts the list with VehicleNameComparator, and passes it with the
 * vehicles storage item to VehicleUtils, which decorates each vehicle with its saved settings.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.VehicleNameComparator
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getApp
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class DecoratedVehicleMapLoader(context: Context):
    AbstractLoader<List<DecoratedVehicle>>(
        context,
        *arrayOf(ContentUri.forEntity(Vehicle::class.java))
    ) {

    override fun loadInBackground(): List<DecoratedVehicle> {
        val compartment = context.getApp().get<ProviderCompartment>()
        // Sorting happens before decoration, so VehicleUtils receives vehicles already ordered by
        // the comparator, which is built from the context.
        val vehicles = compartment.query(ContentUri.forEntity(Vehicle::class.java), Vehicle::class.java).list().sortedWith(
            VehicleNameComparator(context)
        )
        // Reads the same fixed STORAGE_KEY item as the other vehicle loaders. The result is passed
        // on without a null check.
        val vehicleStorage = compartment.get(ContentUri(Storage::class.java).id(VehiclesStorage.STORAGE_KEY).toUri(), Storage::class.java)
        return VehicleUtils.getDecoratedVehicles(context.getApp().get(), vehicles, vehicleStorage)
    }
}
