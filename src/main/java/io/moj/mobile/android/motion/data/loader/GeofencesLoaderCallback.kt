/*
 * Connects LoaderManager to GeofencesLoader and passes the loaded list to a Listener. It takes no
 * arguments, so newInstance is all a caller needs.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.Geofence

class GeofencesLoaderCallback : LoaderManager.LoaderCallbacks<List<Geofence>> {

    private val context: Context

    private val listener: Listener

    constructor(context: Context, listener: Listener) {
        this.context = context
        this.listener = listener
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Geofence>> {
        // The loader id and args are ignored; every load reads all geofences.
        return GeofencesLoader(context)
    }

    override fun onLoadFinished(loader: Loader<List<Geofence>>, data: List<Geofence>?) {
        listener.onGeofenceListLoaded(data)
    }

    /**
     * Resets are not passed on, so the listener keeps any list it already holds.
     */
    override fun onLoaderReset(loader: Loader<List<Geofence>>) {
        // Ignore
    }

    interface Listener {

        /**
         * The list may be null when the callback is given no data.
         */
        fun onGeofenceListLoaded(geofenceList: List<Geofence>?)
    }

    companion object {

        fun newInstance(context: Context, listener: Listener): GeofencesLoaderCallback {
            return GeofencesLoaderCallback(context, listener)
        }
    }
}
