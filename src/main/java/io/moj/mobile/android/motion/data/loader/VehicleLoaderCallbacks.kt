/*
 * Connects a LoaderManager to an EntityLoader for a single Vehicle: newArguments stores the id in
 * a Bundle, onCreateLoader reads it back under the same key, and onLoadFinished passes the result
 * to the Listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.java.sdk.model.Vehicle

class VehicleLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<Vehicle> {

    interface Listener {
        fun onVehicleLoaded(vehicle: Vehicle?)
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * A null vehicleId is allowed and is stored as a null string value.
         */
        fun newArguments(vehicleId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }

        fun newInstance(context: Context, listener: Listener): VehicleLoaderCallbacks {
            return VehicleLoaderCallbacks(context, listener)
        }
    }

    override fun onLoadFinished(loader: Loader<Vehicle>, data: Vehicle?) {
        listener.onVehicleLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<Vehicle>) {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Vehicle> {
        // The id may be null here, from a null Bundle, a missing key or a null stored value.
        return EntityLoader(
                context,
                Vehicle::class.java,
                args?.getString(ARG_VEHICLE_ID)
        )
    }
}
