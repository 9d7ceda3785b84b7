/*
 * Gives access to trips backed by the local content provider. Reads go straight through the
 * Cupboard compartment, while writes go through DataPersistenceManager.
 */
package io.moj.mobile.android.motion.migration.data

import android.content.ContentResolver

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.util.ContentUri

import kotlinx.coroutines.flow.Flow

import nl.qbusict.cupboard.ProviderCompartment

class TripLocalDataSource(
    private val contentResolver: ContentResolver,
    private val provider: ProviderCompartment,
    private val dataPersistenceManager: DataPersistenceManager,
) {
    fun getLocalTripByIdFlow(id: String): Flow<Trip?> {
        val uri = ContentUri.forEntityItem(Trip::class.java, id)
        // Emits the stored trip once at the start, then again after every change to its item URI.
        // The value is null while the row is absent.
        return getObservableContent(contentResolver, uri, true) {
            provider.query(uri, Trip::class.java).get()
        }
    }

    fun storeTrip(trip: Trip) {
        dataPersistenceManager.write(trip)
    }

    /**
     * A one-shot read of the same row, with no change tracking.
     */
    fun getCachedTrip(id: String) =
        provider.query(ContentUri.forEntityItem(Trip::class.java, id), Trip::class.java).get()
}
