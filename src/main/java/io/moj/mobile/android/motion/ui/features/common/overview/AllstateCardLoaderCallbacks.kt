/*
 * Loader callbacks that read stored Allstate active-request records for one vehicle and report the
 * first one as roadside card data. Callers build the bundle with newArguments so that
 * onCreateLoader can read the VIN from it. onLoadFinished maps the first result, or gives null
 * when the list is null or empty, and passes it to the Listener.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.data.loader.ListLoader
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.ui.home.contextualcard.RoadsideCardData

class AllstateCardLoaderCallbacks(private val context: Context,
                                  private val listener: AllstateCardLoaderCallbacks.Listener)
    : LoaderManager.LoaderCallbacks<List<AllstateActiveRequestResponse>> {

    private var vehicleVin: String? = null

    companion object {
        val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"

        fun newArguments(vehicleVin: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_VEHICLE_VIN, vehicleVin)
            return bundle
        }

        fun newInstance(context: Context,
                        listener: Listener): AllstateCardLoaderCallbacks =
                AllstateCardLoaderCallbacks(context, listener)
    }

    interface Listener {
        /**
         * Receives null when no active request was loaded for the vehicle.
         */
        fun onAllstateLoaded(activeRequest: RoadsideCardData?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<AllstateActiveRequestResponse>> {
        // A missing bundle or key leaves the VIN null, and the selection then binds an empty
        // string in its place.
        vehicleVin = args?.getString(ARG_VEHICLE_VIN)
        return ListLoader(context, AllstateActiveRequestResponse::class.java)
                .withSelection("vehicleVin = ?", *arrayOf(vehicleVin.orEmpty()))
    }

    override fun onLoadFinished(loader: Loader<List<AllstateActiveRequestResponse>>, data: List<AllstateActiveRequestResponse>?) {
        val activeRequest = data?.firstOrNull()?.let { RoadsideCardData.newInstance(it) }
        listener.onAllstateLoaded(activeRequest)
    }

    /**
     * No loaded data is kept here, so a reset has nothing to release.
     */
    override fun onLoaderReset(loader: Loader<List<AllstateActiveRequestResponse>>) {
        // do nothing
    }

}
