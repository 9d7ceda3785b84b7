/*
 * Wires a LoaderManager to an EntityLoader for one VehicleActivitySettings record keyed by vehicle
 * id. newArguments writes the id into a Bundle, the LoaderManager hands that Bundle to
 * onCreateLoader, which reads it back, and onLoadFinished forwards the result to the Listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.VehicleActivitySettings

class VehicleActivitySettingsLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<VehicleActivitySettings> {

    interface Listener {
        /**
         * The argument is nullable because onLoadFinished passes data through unchanged.
         */
        fun onVehicleActivitySettingsListLoaded(vehicleActivitySettings: VehicleActivitySettings?)
    }

    companion object {

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newArguments(vehicleId: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }

        fun newInstance(context: Context, listener: Listener): VehicleActivitySettingsLoaderCallbacks {
            return VehicleActivitySettingsLoaderCallbacks(context, listener)
        }
    }

    override fun onLoadFinished(loader: Loader<VehicleActivitySettings>, data: VehicleActivitySettings?) {
        listener.onVehicleActivitySettingsListLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<VehicleActivitySettings>) {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VehicleActivitySettings> {
        // A null Bundle or missing key passes a null id on to EntityLoader; unlike
        // TripsLoaderCallback, no empty-string default is applied.
        return EntityLoader(
                context,
                VehicleActivitySettings::class.java,
                args?.getString(ARG_VEHICLE_ID)
        )
    }
}
