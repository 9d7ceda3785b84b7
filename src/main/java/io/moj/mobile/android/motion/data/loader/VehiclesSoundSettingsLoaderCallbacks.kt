/*
 * Connects a LoaderManager to a Listener for per-vehicle sound settings. onCreateLoader always
 * builds a VehiclesSoundSettingsLoader from the stored context, and each finished load is handed
 * unchanged to the listener as a map keyed by String. Reset does nothing, so the listener keeps
 * whatever map it last received.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.VehicleSound

class VehiclesSoundSettingsLoaderCallbacks(private val context: Context,
                                           private val listener: VehiclesSoundSettingsLoaderCallbacks.Listener)
    : LoaderManager.LoaderCallbacks<Map<String, VehicleSound>> {

    companion object {
        fun newInstance(context: Context, listener: Listener)
                = VehiclesSoundSettingsLoaderCallbacks(context, listener)
    }

    interface Listener {
        fun onVehiclesSoundSettingsLoaded(vehiclesSound: Map<String, VehicleSound>?)
    }

    override fun onLoaderReset(loader: Loader<Map<String, VehicleSound>>) {

    }

    override fun onLoadFinished(loader: Loader<Map<String, VehicleSound>>, vehiclesSound: Map<String, VehicleSound>?) {
        listener.onVehiclesSoundSettingsLoaded(vehiclesSound)
    }

    /**
     * The id and args are ignored, so every loader id gets the same kind of loader.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, VehicleSound>> =
            VehiclesSoundSettingsLoader(context)


}
