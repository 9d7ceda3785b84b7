/*
 * Turns a fetched polyline into a TripPolyline tagged with the trip id given at construction, for
 * DataCallback to handle. The wrapped logging callback is optional.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.values.Polyline
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.TripPolyline

class PolylineDataPersistingCallback @JvmOverloads constructor(
    app: App,
    private val tripId: String,
    wrapped: LoggingCallback<Polyline>? = null
) : DataCallback<Polyline, TripPolyline>(app, wrapped) {

    override fun onTransform(data: Polyline): TripPolyline {
        return TripPolyline(tripId, data)
    }
}
