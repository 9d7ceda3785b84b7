/*
 * Clears every locally stored Geofence row before the fetched geofence list is handed on. The
 * Cupboard ProviderCompartment is obtained from Koin through app. This onBackground only deletes
 * rows and returns the response as it received it.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class GetVehicleGeofencesDataPersistingCallback(
    app: App,
    callback: LoggingCallback<ListResponse<Geofence>>
) : DataPersistingCallback<ListResponse<Geofence>>(app, callback, true) {

    override fun onBackground(data: ListResponse<Geofence>?): ListResponse<Geofence>? {
        app.get<ProviderCompartment>().also { compartment ->
            val stored = compartment.query(
                ContentUri.forEntity(io.moj.mobile.android.motion.data.model.Geofence::class.java),
                io.moj.mobile.android.motion.data.model.Geofence::class.java
            ).list()
            // Each stored row is deleted through its entity-item URI with an Id selection, and
            // both uses of the id require it to be non-null. A null query result deletes nothing.
            stored?.forEach { fence ->
                compartment.delete(
                    ContentUri.forEntityItem(
                        io.moj.mobile.android.motion.data.model.Geofence::class.java,
                        fence.id!!
                    ),
                    Selection.equals("Id"),
                    fence.id!!
                )
            }
        }
        // The deletion runs whatever data holds, even when data is null.
        return data
    }

}
