/*
 * Loads one vehicle by id and wraps it with its saved color, icon model and map visibility. It can
 * optionally check first that the vehicle's linked device really belongs to it. loadInBackground
 * runs in a fixed order: fetch the vehicle, optionally verify the device link, then parse the
 * shared vehicles storage JSON and build the decoration. A failed vehicle query or a missing
 * vehicle yields null. A missing storage entry only falls back to null-derived color and model,
 * with showOnMap true.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import com.google.gson.Gson
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class DecoratedVehicleLoader : AbstractLoader<DecoratedVehicle>{

    /**
     * mapWithMojio defaults to false, so callers must opt in to the device-link check. A null
     * vehicleId is queried as an empty string.
     */
    constructor(context: Context, vehicleId: String?, mapWithMojio: Boolean = false): super(
        context,
        *arrayOf(
            ContentUri.forEntity(Vehicle::class.java),
            ContentUri.forEntityItem(Storage::class.java, VehiclesStorage.STORAGE_KEY)
        )
    ) {
        this.vehicleId = vehicleId
        this.mapWithMojio = mapWithMojio
    }

    companion object {
        private val TAG = DecoratedVehicleLoader::class.java.simpleName
    }

    private val vehicleId: String?
    private val mapWithMojio: Boolean

    override fun loadInBackground(): DecoratedVehicle? {
        val compartment = context.getApp().get<ProviderCompartment>()
        var vehicle: Vehicle?
        try {
            // Only IllegalStateException and NullPointerException from this query are caught. Each
            // one is logged and returns null, so the caller gets no vehicle instead of a crash.
            vehicle = compartment.query(
                ContentUri.forEntity(Vehicle::class.java),
                Vehicle::class.java
            )
                .withSelection(Selection.equals("Id"), *arrayOf(vehicleId ?: ""))
                .get()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Could not load vehicle", e)
            return null
        } catch (e: NullPointerException) {
            Log.e(TAG, "Could not load vehicle", e)
            return null
        }

        // Drop the vehicle's device link unless the stored device points back to this vehicle.
        if(mapWithMojio){
            if (vehicle != null && !vehicle.mojioId.isNullOrEmpty()) {
                var device: Mojio?
                try {
                    device = compartment.query(
                        ContentUri.forEntity(Mojio::class.java),
                        Mojio::class.java
                    )
                        .withSelection(Selection.equals("Id"), vehicle.mojioId)
                        .get()
                }catch (e: IllegalStateException){
                    Log.e(TAG, "Could not load vehicle", e)
                    device = null
                }catch (e: NullPointerException){
                    Log.e(TAG, "Could not load vehicle", e)
                    device = null
                }

                // The device's vehicleId is compared with the requested vehicleId, not with the
                // loaded vehicle's own id. A failed device query also leaves device null, so
                // errors clear the link as well. Only the returned object changes; nothing is
                // written back here.
                if(device == null || device.vehicleId != vehicleId){
                    vehicle.mojioId = null
                }
            }
        }

        val vehicleStorage = compartment.get(ContentUri(Storage::class.java).id(VehiclesStorage.STORAGE_KEY).toUri(), Storage::class.java)
        // A missing Storage row or a null value skips JSON parsing, so every storage-derived
        // setting falls back to its null case.
        val vehiclesStorage = if(vehicleStorage?.value == null) null else context.getApp().get<Gson>()
            .fromJson(vehicleStorage.value, VehiclesStorage::class.java)
        val storageVehicle: VehiclesStorage.Vehicle? = vehiclesStorage?.getVehicle(vehicleId)
        val color = AssetColor.fromString(storageVehicle?.color)
        val model = DecoratedVehicle.Model.fromString(storageVehicle?.icon)
        val decoration = DecoratedVehicle.Decoration(color, model)
        // A vehicle with no storage entry is shown on the map by default.
        val showOnMap = storageVehicle?.showOnMap ?: true
        return vehicle?.let { DecoratedVehicle(it, decoration, showOnMap) }
    }
}
