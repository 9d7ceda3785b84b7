/*
 * Connects LoaderManager to GeofenceLoader for one geofence and passes the result to a Listener.
 * Callers build the loader arguments with newArguments and create the callback with newInstance.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.Geofence

class GeofenceLoaderCallback : LoaderManager.LoaderCallbacks<Geofence> {

    private val context: Context

    private val listener: Listener

    constructor(context: Context, listener: Listener) {
        this.context = context
        this.listener = listener
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Geofence> {
        // Expects args from newArguments; a missing Bundle or id throws at the !! operator.
        return GeofenceLoader(context, args?.getString(ARG_GEOFENCE_ID)!!)
    }

    override fun onLoadFinished(loader: Loader<Geofence>, data: Geofence?) {
        // Data is null when the geofence was not found.
        listener.onGeofenceLoaded(data)
    }

    /**
     * The listener is not told about resets, so it keeps any geofence it already holds.
     */
    override fun onLoaderReset(loader: Loader<Geofence>) {
        // Ignore
    }

    interface Listener {

        fun onGeofenceLoaded(geofence: Geofence?)
    }

    companion object {

        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"

        fun newInstance(context: Context, listener: Listener): GeofenceLoaderCallback {
            return GeofenceLoaderCallback(context, listener)
        }

        /**
         * The key is private, so this is the only way to build arguments that onCreateLoader can
         * read.
         */
        fun newArguments(geofenceId: String): Bundle {
            val arguments = Bundle()
            arguments.putString(ARG_GEOFENCE_ID, geofenceId)
            return arguments
        }
    }
}
