/*
 * Reuses UpdateTripTagDataPersistingCallback unchanged for add-tag responses, whose body is the
 * trip's array of tag strings.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.App

class AddTripTagDataPersistingCallback(app: App, vehicleId: String, tripId: String,
                                       callback: LoggingCallback<Array<String>>) :
        UpdateTripTagDataPersistingCallback<Array<String>>(app, vehicleId, tripId, callback)
