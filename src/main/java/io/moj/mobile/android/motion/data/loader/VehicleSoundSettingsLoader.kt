/*
 * Reads the stored vehicle sound settings and returns the entry for one vehicle id. It looks up
 * the Storage row with Id "Motion.Sound.Vehicles", converts it with StorageHelper into a map keyed
 * by vehicle id, and picks vehicleId from that map.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context

import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.io.db.Selection

import org.koin.android.ext.android.getKoin

import nl.qbusict.cupboard.ProviderCompartment

class VehicleSoundSettingsLoader(
        context: Context,
        private val vehicleId: String
) : AbstractLoader<VehicleSound>(context, *arrayOf(ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Vehicles"))){

    override fun loadInBackground(): VehicleSound? {
        val storage = context.getApp().getKoin().get<ProviderCompartment>()
                .query(ContentUri.forEntity(Storage::class.java), Storage::class.java)
                .withSelection(Selection.equals("Id"), "Motion.Sound.Vehicles")
                .get()

        val map = StorageHelper.getVehicleSoundMap(context.getApp(), storage)

        // Null when the helper gives no map or the map has no entry for vehicleId.
        return map?.get(vehicleId)
    }
}
