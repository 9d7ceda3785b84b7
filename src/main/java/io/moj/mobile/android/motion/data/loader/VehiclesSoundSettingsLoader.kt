/*
 * Reads the stored vehicle sound settings as a whole map keyed by vehicle id, unlike
 * VehicleSoundSettingsLoader, which returns a single entry from the same map.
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

class VehiclesSoundSettingsLoader(
        context: Context
) : AbstractLoader<Map<String, VehicleSound>>(context, *arrayOf(ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Vehicles"))) {

    override fun loadInBackground(): Map<String, VehicleSound>? {
        // Fetches the Storage row whose Id is "Motion.Sound.Vehicles" through the
        // ProviderCompartment from Koin; the row, null if none matched, goes to StorageHelper
        // unchanged.
        val storage = context.getApp().getKoin().get<ProviderCompartment>()
                .query(ContentUri.forEntity(Storage::class.java), Storage::class.java)
                .withSelection(Selection.equals("Id"), "Motion.Sound.Vehicles")
                .get()

        return StorageHelper.getVehicleSoundMap(context.getApp(), storage)
    }
}
