/*
 * Connects a LoaderManager to an EntityLoader for the VehicleStatistics of one vehicle, passing
 * the vehicle id through a Bundle built by newArguments and read back in onCreateLoader, then
 * handing the loaded statistics, or null, to the Listener.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.VehicleStatistics

class VehicleStatisticsLoaderCallback(
        private val context: Context,
        private val listener: Listener
): LoaderManager.LoaderCallbacks<VehicleStatistics> {

    interface Listener {
        fun onStatisticsLoaded(statistics: VehicleStatistics?)
    }

    companion object {
        /**
         * Declared public and not const, unlike the keys in the other callbacks, so code outside
         * this class can read the key.
         */
        val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        fun newArguments(vehicleId: String): Bundle {
            val args = Bundle()

            args.putString(ARG_VEHICLE_ID, vehicleId)
            return args
        }

        fun newInstance(context: Context, listener: Listener): VehicleStatisticsLoaderCallback {
            return VehicleStatisticsLoaderCallback(context, listener)
        }
    }

    override fun onLoadFinished(loader: Loader<VehicleStatistics>, data: VehicleStatistics?) {
        listener.onStatisticsLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<VehicleStatistics>) {
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VehicleStatistics> {
        return EntityLoader(context, VehicleStatistics::class.java, args?.getString(ARG_VEHICLE_ID))
    }
}
