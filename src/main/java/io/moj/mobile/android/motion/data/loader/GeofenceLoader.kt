/*
 * Loads a single geofence by id and merges in its notification sound from a shared Storage record.
 * The loader is built on both the geofence item URI and the "Motion.Sound.Geofences" storage URI.
 * It reads the geofence first and looks up the sound only when the geofence exists.
 */
package io.moj.mobile.android.motion.data.loader

import io.moj.mobile.android.motion.data.model.Geofence.Notification
import android.content.Context
import com.google.gson.Gson
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.util.NotificationUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class GeofenceLoader : AbstractLoader<Geofence> {

    private val geofenceId: String

    constructor(context: Context, geofenceId: String) : super(
        context,
        *arrayOf(
            ContentUri.forEntityItem(Geofence::class.java, geofenceId),
            ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences")
        )
    ) {
        this.geofenceId = geofenceId
    }

    override fun loadInBackground(): Geofence? {
        val compartment = (context.applicationContext as App).get<ProviderCompartment>()
        // A missing geofence skips the storage lookup and makes the loader return null.
        val geofence =
            compartment.get(ContentUri.forEntityItem(Geofence::class.java, geofenceId), Geofence::class.java)
        geofence?.let {
            val storage = compartment.get(
                ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences"),
                Storage::class.java
            )
            // When no storage record exists, the geofence's notification is left as loaded.
            storage?.let {
                // Apply the stored per-geofence sound setting
                val entries = NotificationUtils.getGeofenceSoundMap(Gson(), it.value)
                val complexId = NotificationUtils.getGeofenceSound(entries, geofence.id)
                // Creates a Notification when none exists, so the sound is always set. If the map
                // has no entry for this id, complexId is null and sound becomes null.
                val notification = geofence.notification ?: Notification()
                geofence.notification = notification.apply { sound = complexId?.sound }
            }
        }
        // Done
        return geofence
    }
}
