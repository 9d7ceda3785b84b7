/*
 * Builds a local list loader for active roadside requests filtered by a vehicle VIN, and hands the
 * outcome to a listener as a single RoadsideHomeData or null. Callers pass a Bundle from
 * newArguments to the LoaderManager. onCreateLoader reads the VIN from that Bundle and keeps it in
 * vehicleVin. onLoadFinished then converts only the first matching row.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse

class AllstateLoaderCallbacks(
        private val context: Context,
        private val listener: Listener
) : LoaderManager.LoaderCallbacks<List<AllstateActiveRequestResponse>> {

    /**
     * Set by onCreateLoader from the loader arguments, and left null when no Bundle or no VIN was
     * given.
     */
    private var vehicleVin: String? = null

    companion object {

        val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"

        //__________________________________________________________________________________________________
        // Companion Object - Public methods
        //__________________________________________________________________________________________________

        fun newInstance(context: Context, listener: AllstateLoaderCallbacks.Listener): AllstateLoaderCallbacks {
            return AllstateLoaderCallbacks(context, listener)
        }

        fun newArguments(vehicleVin: String): Bundle {
            val args = Bundle()
            args.putString(AllstateLoaderCallbacks.ARG_VEHICLE_VIN, vehicleVin)
            return args
        }
    }

    //__________________________________________________________________________________________________
    // Interface - LoaderCallbacks<T>
    //__________________________________________________________________________________________________

    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<List<AllstateActiveRequestResponse>> {
        vehicleVin = args?.getString(ARG_VEHICLE_VIN)
        // A missing VIN is replaced so that the selection always gets exactly one argument for its
        // single placeholder.
        return ListLoader(context, AllstateActiveRequestResponse::class.java)
                .withSelection("vehicleVin = ?", *arrayOf(vehicleVin ?: ""))
    }

    override fun onLoadFinished(loader: Loader<List<AllstateActiveRequestResponse>>, response: List<AllstateActiveRequestResponse>?) {
        // A null list and an empty list both fall through to the run branch and report null. With
        // several matches, only the first one is passed on.
        response?.firstOrNull()?.let {
            listener.onAllstateLoaded(RoadsideHomeData.newInstance(it))
        } ?: run {
            listener.onAllstateLoaded(null)
        }
    }

    override fun onLoaderReset(loader: Loader<List<AllstateActiveRequestResponse>>) {
    }

    interface Listener {
        fun onAllstateLoaded(activeRequest: RoadsideHomeData?)
    }
}
