/*
 * Bridges a LoaderManager to VehicleSoundSettingsLoader: newArguments puts a vehicle id in a
 * Bundle, onCreateLoader builds the loader for that id, and onLoadFinished forwards the possibly
 * null VehicleSound to the Listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.VehicleSound

class VehicleSoundSettingsLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<VehicleSound> {

    interface Listener {
        fun onVehicleSoundSettingsLoaded(vehicleSound: VehicleSound?)
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * Takes a non-null id, since onCreateLoader requires one.
         */
        fun newArguments(vehicleId: String): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }

        fun newInstance(context: Context, listener: Listener): VehicleSoundSettingsLoaderCallbacks {
            return VehicleSoundSettingsLoaderCallbacks(context, listener)
        }
    }

    override fun onLoadFinished(loader: Loader<VehicleSound>, data: VehicleSound?) {
        listener.onVehicleSoundSettingsLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<VehicleSound>) {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VehicleSound> {
        // The Bundle must be present and hold ARG_VEHICLE_ID; otherwise the !! throws a
        // NullPointerException when the loader is created.
        return VehicleSoundSettingsLoader(
                context,
                args?.getString(ARG_VEHICLE_ID)!!
        )
    }
}
