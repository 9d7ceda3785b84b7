/*
 * Loads every geofence and merges each one's notification sound from the shared
 * "Motion.Sound.Geofences" Storage record. The loader is built on the geofence entity URI and the
 * storage item URI. It reads the storage record once before the loop and applies it to each
 * geofence in turn.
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

class GeofencesLoader : AbstractLoader<List<Geofence>> {

    constructor(context: Context) : super(
        context, *arrayOf(
            ContentUri.forEntity(Geofence::class.java),
            ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences")
        )
    )

    override fun loadInBackground(): List<Geofence> {
        val compartment = (context.applicationContext as App).get<ProviderCompartment>()
        val geofences = compartment.query(ContentUri.forEntity(Geofence::class.java), Geofence::class.java).list()
        // A missing storage record leaves every geofence's notification unchanged.
        val storage = compartment.get(
            ContentUri.forEntityItem(Storage::class.java, "Motion.Sound.Geofences"),
            Storage::class.java
        )
        // Apply the stored per-geofence sound settings
        geofences?.let {
            for (geofence in it) {
                storage?.let {
                    // Parses the stored JSON again for every geofence, although the storage value
                    // is the same on each pass.
                    val entries = NotificationUtils.getGeofenceSoundMap(Gson(), it.value)
                    val complexId = NotificationUtils.getGeofenceSound(entries, geofence.id)
                    // Creates a Notification when needed. A geofence with no entry in the map ends
                    // up with a null sound.
                    val notification = geofence.notification ?: Notification()
                    geofence.notification = notification.apply { sound = complexId?.sound }
                }
            }
        }
        // Done
        return geofences
    }
}
