/*
 * Loads the stored polyline for one trip and gives it to a listener together with the trip id.
 * onCreateLoader reads the id from the newArguments bundle, keeps it in tripId and builds an
 * EntityLoader for it. onLoadFinished reports that same id, so onCreateLoader has to come first.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.TripPolyline

class TripPolylineLoaderCallbacks(private val context: Context,
                                  private val listener: Listener) : LoaderManager.LoaderCallbacks<TripPolyline> {

    /**
     * Public and mutable, so it can also be read or changed from outside. Each call to
     * onCreateLoader overwrites it with the id from the args, or null.
     */
    var tripId: String? = null

    companion object {

        const val ARG_TRIP_ID = "ARG_TRIP_ID"

        fun newInstance(context: Context, listener: Listener): TripPolylineLoaderCallbacks {
            return TripPolylineLoaderCallbacks(context, listener)
        }

        fun newArguments(tripId: String): Bundle {
            return Bundle().apply {
                putString(ARG_TRIP_ID, tripId)
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<TripPolyline> {
        tripId = args?.getString(ARG_TRIP_ID)
        return EntityLoader(context, TripPolyline::class.java, tripId)
    }

    override fun onLoadFinished(loader: Loader<TripPolyline>, data: TripPolyline?) {
        // The id comes from the most recent onCreateLoader on this instance, not from the loader
        // itself.
        listener.onTripPolylineLoaded(tripId, data)
    }

    override fun onLoaderReset(loader: Loader<TripPolyline>) {
    }

    interface Listener {

        fun onTripPolylineLoaded(tripId: String?, tripPolyline: TripPolyline?)
    }
}
