/*
 * Starts two loaders once the host activity exists. One loads the DecoratedVehicle for vehicleId
 * and hands non-null results to the subclass through onDecoratedVehicleLoaded. The other loads the
 * primary user and reports back to this fragment as a UserLoaderCallbacks.Listener. Subclasses
 * must set vehicleId before onActivityCreated, because the vehicle loader reads it when it is
 * created.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance

import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.loader.UserLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.preferences.Preference

abstract class BaseAllstateVehicleUserFragment : BaseAllstateFragment(), UserLoaderCallbacks.Listener {
    protected var vehicleId: String? = null

    private val vehicleLoaderCallbacks = object : LoaderManager.LoaderCallbacks<DecoratedVehicle> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<DecoratedVehicle> {
            // vehicleId is read only here. initLoader reuses an existing loader with the same id,
            // so a later change to vehicleId does not reload the vehicle.
            return DecoratedVehicleLoader(requireContext(), vehicleId)
        }

        override fun onLoadFinished(loader: Loader<DecoratedVehicle>, data: DecoratedVehicle?) {
            // A null result is dropped, so subclasses never see a null vehicle.
            data?.let { onDecoratedVehicleLoaded(it) }
        }

        override fun onLoaderReset(loader: Loader<DecoratedVehicle>) {
            // Nothing to do
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLES, Bundle.EMPTY, vehicleLoaderCallbacks)
        // Ids 0 and 1 keep the user loader apart from the vehicle loader. If both used one id,
        // initLoader would hand back the same loader for both.
        LoaderManager.getInstance(this).initLoader(0,
            UserLoaderCallbacks.newArguments(Preference.PRIMARY_USER.getValue(requireContext())),
            UserLoaderCallbacks(requireContext(), this))
    }

    abstract fun onDecoratedVehicleLoaded(decoratedVehicle: DecoratedVehicle)

    companion object {
        private const val LOADER_ID_VEHICLES = 1
    }
}
