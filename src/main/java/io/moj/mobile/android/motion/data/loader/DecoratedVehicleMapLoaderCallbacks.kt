/*
 * Connects LoaderManager to the decorated vehicle list loader. Each finished list goes straight to
 * the listener, with no first-load flag and no processing.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle

class DecoratedVehicleMapLoaderCallbacks(
    private val context: Context,
    private val listener: DecoratedVehicleMapLoaderCallbacks.Listener
) : LoaderManager.LoaderCallbacks<List<DecoratedVehicle>> {

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<List<DecoratedVehicle>> {
        // id and args are ignored, so every loader created here loads the full vehicle list.
        return DecoratedVehicleMapLoader(context)
    }

    override fun onLoadFinished(loader: Loader<List<DecoratedVehicle>>, data: List<DecoratedVehicle>) {
        listener.onDecoratedVehiclesLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<List<DecoratedVehicle>>) {
    }

    interface Listener {
        fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>)
    }
}
