/*
 * In its onBackground step, this callback deletes every geofence row stored through the content
 * provider and then returns the fetched response unchanged. It gets the ProviderCompartment from
 * Koin on each call, and it never writes the new geofences itself.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection

import nl.qbusict.cupboard.ProviderCompartment

import org.koin.android.ext.android.getKoin

class GetGeofencesDataPersistingCallback(
    application: App,
    callback: LoggingCallback<DataResponse<Geofence>>
) : DataPersistingCallback<DataResponse<Geofence>>(application, callback, true) {

    override fun onBackground(data: DataResponse<Geofence>): DataResponse<Geofence> {
        // clear all stored geofences
        val cupboard = app.getKoin().get<ProviderCompartment>()
        // list() may return null, and the safe call then skips the loop. An empty list also
        // deletes nothing.
        cupboard.query(ContentUri.forEntity(Geofence::class.java), Geofence::class.java).list()
            ?.forEach { geofence ->
                val associationUri =
                    ContentUri.forEntityItem(Geofence::class.java, geofence.id!!)
                // Each row is deleted through its item URI plus an Id equality selection bound to
                // the same id. A geofence with a null id makes !! throw, and that stops the
                // remaining deletions.
                cupboard.delete(associationUri, Selection.equals("Id"), geofence.id!!)
            }
        // The response passes through untouched, whatever the loop removed.
        return data
    }

}
