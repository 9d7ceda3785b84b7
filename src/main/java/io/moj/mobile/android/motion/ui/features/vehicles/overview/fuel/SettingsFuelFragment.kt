/*
 * Shows the fuel status of one vehicle, whose id comes from the fragment arguments. onCreate reads
 * that id, and onCreateView builds the fuel card presenter and enqueues a REST statistics request.
 * onActivityCreated then starts a vehicle loader and a statistics loader. Their results arrive
 * through onVehicleLoaded and onStatisticsLoaded, which pass them to the presenter. Because the
 * fragment lifecycle runs onCreateView before onActivityCreated, the presenter already exists when
 * loader results are delivered.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.fuel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetStatisticsCallback
import io.moj.mobile.android.motion.data.loader.VehicleLoaderCallbacks
import io.moj.mobile.android.motion.data.loader.VehicleStatisticsLoaderCallback
import io.moj.mobile.android.motion.data.model.VehicleStatistics
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.settings.SettingsFragment
import io.moj.mobile.android.motion.util.VehicleUtils

import org.koin.android.ext.android.getKoin

class SettingsFuelFragment : SettingsFragment(), VehicleLoaderCallbacks.Listener,
    VehicleStatisticsLoaderCallback.Listener {

    /**
     * Set only from the arguments. It must be non-null, because the statistics loader arguments
     * and the REST callback both use !! on it.
     */
    private var vehicleId: String? = null
    /**
     * Holds the last vehicle delivered by the vehicle loader, null until the first load.
     */
    private var vehicle: Vehicle? = null

    private var currentFuelPresenter: CarStatusCurrentFuelPresenter? = null

    /**
     * The screen title comes from the vehicle name set in onVehicleLoaded, not from a string
     * resource.
     */
    override val titleResId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vehicleId = arguments?.getString(ARG_VEHICLE_ID)

        subtitle = getString(R.string.fragment_fuel_overview_subtitle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The two loaders use distinct ids, so the LoaderManager keeps them separate. initLoader
        // reuses an existing loader with the same id instead of starting over.
        loaderManager.initLoader(
            LOADER_ID_VEHICLE,
            VehicleLoaderCallbacks.newArguments(vehicleId),
            VehicleLoaderCallbacks.newInstance(context!!, this)
        )
        loaderManager.initLoader(
            LOADER_ID_STATISTICS,
            VehicleStatisticsLoaderCallback.newArguments(vehicleId!!),
            VehicleStatisticsLoaderCallback.newInstance(context!!, this)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_settings_fuel, container, false)

        // The presenter is bound to the current-fuel card inside the freshly inflated view and
        // gets the unit converter from Koin.
        currentFuelPresenter = CarStatusCurrentFuelPresenter(
            rootView.findViewById(R.id.card_current_fuel),
            getKoin().get<UnitConversionManager>()
        )

        // A new statistics request is sent each time the view is created. If rest() returns null,
        // no request is made.
        getKoin().get<MojioClient>().rest()?.getStatistics(vehicleId)?.enqueue(
            GetStatisticsCallback(vehicleId!!, getApp()!!, null)
                .withDelete(VehicleStatistics::class.java)
        )

        return rootView
    }

    override fun onVehicleLoaded(vehicle: Vehicle?) {
        this.vehicle = vehicle
        currentFuelPresenter?.setVehicle(vehicle)
        // The title becomes null when the loaded vehicle is null.
        title = vehicle?.let {
            VehicleUtils.normalizeVehicleName(requireContext(), vehicle)
        }
    }

    override fun onStatisticsLoaded(statistics: VehicleStatistics?) {
        currentFuelPresenter?.setStatistics(statistics)
    }

    companion object {
        fun newInstance(vehicleId: String?) = SettingsFuelFragment()
            .apply { arguments = newArguments(vehicleId) }

        /**
         * The vehicle id may be null here, but onActivityCreated will then fail on !!.
         */
        fun newArguments(vehicleId: String?) = Bundle().apply {
            putString(ARG_VEHICLE_ID, vehicleId)
        }

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"

        /**
         * These ids only need to differ from each other within this fragment's LoaderManager.
         */
        private const val LOADER_ID_VEHICLE = 0
        private const val LOADER_ID_STATISTICS = 1
    }
}
