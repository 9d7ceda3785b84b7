/*
 * Loads one VinRecord through the LoaderManager. newArguments packs a key into a Bundle, and
 * onCreateLoader reads it back and builds an EntityLoader for VinRecord with it. The result,
 * possibly null, goes straight to the listener, so callers must pass the Bundle from newArguments
 * for the key to arrive.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

class VinRecordLoaderCallback(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<VinRecord> {

    companion object {
        val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"

        fun newArguments(vehicleId: String) = Bundle().apply {
            putString(ARG_VEHICLE_VIN, vehicleId)
        }

        fun newInstance(context: Context, listener: Listener) = VinRecordLoaderCallback(context, listener)
    }

    interface Listener {
        fun onVinRecordLoaded(vinRecord: VinRecord?)
    }

    /**
     * With null args, or a Bundle lacking ARG_VEHICLE_VIN, the EntityLoader gets a null key.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<VinRecord> =
            EntityLoader(context, VinRecord::class.java, args?.getString(ARG_VEHICLE_VIN))

    override fun onLoadFinished(loader: Loader<VinRecord>, vinRecord: VinRecord?) =
            listener.onVinRecordLoaded(vinRecord)

    override fun onLoaderReset(loader: Loader<VinRecord>) {}

}
