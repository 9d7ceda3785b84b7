/*
 * Bridges a LoaderManager and trip loading: newArguments packs a vehicle id into a Bundle,
 * onCreateLoader reads it back to build a TripsLoader, and onLoadFinished forwards the resulting
 * list to the Listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.java.sdk.model.Trip

/**
 * The constructor is private, so instances come only from newInstance.
 */
class TripsLoaderCallback private constructor(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<Trip>>{

    interface Listener {
        fun onTripsLoaded(trips: List<Trip>)
    }

    companion object {
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_COMPLETED = "ARG_COMPLETED"

        fun newArguments(vehicleId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }

        fun newInstance(context: Context, listener: Listener): TripsLoaderCallback {
            return TripsLoaderCallback(context, listener)
        }
    }

    override fun onLoadFinished(loader: Loader<List<Trip>>, data: List<Trip>) {
        listener.onTripsLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<List<Trip>>) {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Trip>> {
        // A null Bundle or a missing key is passed on as an empty string id, never as null.
        return TripsLoader(
                context,
                args?.getString(ARG_VEHICLE_ID) ?: ""
        )
    }
}
