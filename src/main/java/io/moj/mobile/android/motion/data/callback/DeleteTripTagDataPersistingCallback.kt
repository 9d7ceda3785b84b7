/*
 * Adds nothing to UpdateTripTagDataPersistingCallback, so tag removal, which also answers with a
 * MessageResponse, is handled exactly as a tag update.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.App

class DeleteTripTagDataPersistingCallback(
        app: App,
        vehicleId: String,
        tripId: String,
        callback: LoggingCallback<MessageResponse>
) : UpdateTripTagDataPersistingCallback<MessageResponse>(app, vehicleId, tripId, callback)
