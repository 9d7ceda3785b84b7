/*
 * Loads one trip by id and reports it to a listener along with whether this is the first delivery.
 * onCreateLoader must run before onLoadFinished, because it stores the trip id that onLoadFinished
 * passes on. The initialized flag lives on the instance, so it lasts across reloads for as long as
 * the same callbacks object is reused.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.java.sdk.model.Trip

class TripLoaderCallbacks(private val context: Context,
                          private val listener: Listener) : LoaderManager.LoaderCallbacks<Trip> {

    /**
     * Holds the id read from the args in onCreateLoader; it stays null if the args or the key are
     * absent.
     */
    private var tripId: String? = null
    /**
     * Becomes true after the first onLoadFinished and is never reset, not even in onLoaderReset.
     */
    private var initialized: Boolean = false

    companion object {

        const val ARG_TRIP_ID = "ARG_TRIP_ID"

        fun newInstance(context: Context, listener: Listener): TripLoaderCallbacks {
            return TripLoaderCallbacks(context, listener)
        }

        fun newArguments(tripId: String): Bundle {
            return Bundle().apply {
                putString(ARG_TRIP_ID, tripId)
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Trip> {
        tripId = args?.getString(ARG_TRIP_ID)
        return EntityLoader(context, Trip::class.java, tripId)
    }

    override fun onLoadFinished(loader: Loader<Trip>, data: Trip?) {
        // isFirstLoad is computed before the flag flips. The first delivery sends true, and later
        // deliveries, such as content-change reloads, send false.
        listener.onTripLoaded(tripId, data, !initialized)
        initialized = true
    }

    override fun onLoaderReset(loader: Loader<Trip>) {}

    interface Listener {
        /**
         * called when a trip is loaded
         * @param tripId the trip id
         * @param trip the trip
         */
        fun onTripLoaded(tripId: String?, trip: Trip?, isFirstLoad: Boolean)
    }
}
