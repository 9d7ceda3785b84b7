/*
 * Shows the services grid for one vehicle and sends each tapped tile to its screen; the vehicle's
 * id, VIN, name and IMEI come from the fragment arguments. After the activity is created, it
 * starts up to two loaders, each only when the context supports the matching feature. One loader
 * caches the vehicle and its last location, and the other records whether the roadside terms were
 * accepted. Tap handlers read this cached state, so a tap before loading ends gets an empty
 * Location or no vehicle. The top-level navigateToRoadside picks a roadside path from the flavour,
 * the terms state and string resources.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.loader.TermsOfServiceStatusLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.helper.supportGasStations
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.features.vehicles.parking.map.ParkingActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.RepairShopsActivity
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalActivity
import io.moj.mobile.android.motion.ui.features.vehicles.tires.TireActivity
import io.moj.mobile.android.motion.ui.widget.EnterVinDialog
import io.moj.mobile.android.motion.util.UrlUtils
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.AllstateStartFlowHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.app
import org.koin.android.ext.android.get

class ServicesFragment : BaseFragment(), TermsOfServiceStatusLoaderCallbacks.Listener,
    ServicesAdapter.OnNavigationListener,
    UrlUtils.OnUrlRetrievedCallback {

    private lateinit var root: View

    /**
     * Stays null until the vehicle loader delivers, and also when it delivers nothing; while it is
     * null the roadside tile does nothing.
     */
    private var selectedVehicle: DecoratedVehicle? = null
    /**
     * Starts false and changes only when the terms loader reports a non-null result for the
     * roadside key.
     */
    private var roadsideAccepted: Boolean = false
    /**
     * Built from the loaded vehicle's coordinates; while it is null, every screen opened from here
     * gets an empty Location.
     */
    private var location: Location? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var vehicleVIN: String? = null
    private var vehicleId: String? = null
    private var vehicleName: String? = null
    private var imei: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_services, container, false)

        vehicleVIN = requireArguments().getString(ARG_VEHICLE_VIN)
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)
        // Asserted non-null because newInstance always stores a name; a Bundle built without
        // ARG_VEHICLE_NAME throws here.
        vehicleName = requireArguments().getString(ARG_VEHICLE_NAME)!!
        imei = requireArguments().getString(ARG_IMEI)

        root.findViewById<TextView>(R.id.txt_title).text = vehicleName
        root.findViewById<TextView>(R.id.txt_subtitle).text = getString(R.string.services_title)

        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)

        return root
    }

    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)
        // The vehicle loader is started before the terms loader, and the grid is built last; the
        // grid does not wait for either one, so taps use whatever state has arrived.
        syncData(LOADER_ID_VEHICLES)
        syncData(REQUEST_CODE_ROADSIDE_ACCEPTED)
        initServices()
    }

    private fun initServices() {
        // With no attached context, no grid or adapter is created.
        context?.let {
            val data = ServicesItem.getNavigationItems(it)
            val adapter = ServicesAdapter(data)
            adapter.setOnNavigationListener(this)

            val recyclerView =
                    root.findViewById<RecyclerView>(R.id.services_recycler_view)!!
            with(recyclerView) {
                setHasFixedSize(true)
                // Two tiles per row; the fixed size is kept because the list never changes after
                // this point.
                layoutManager = GridLayoutManager(context, 2)
                this.adapter = adapter
            }

        }
    }

    private val vehicleLoaderCallbacks = object :
        LoaderManager.LoaderCallbacks<DecoratedVehicle> {
        override fun onCreateLoader(
            id: Int,
            args: Bundle?
        ): Loader<DecoratedVehicle> {
            // vehicleId comes straight from the arguments and may be null here.
            return DecoratedVehicleLoader(
                requireContext(),
                vehicleId, true
            )
        }

        override fun onLoadFinished(
            loader: Loader<DecoratedVehicle>,
            vehicle: DecoratedVehicle?
        ) {
            selectedVehicle = vehicle
            // When the vehicle or its coordinates are missing, each one falls back to zero. For
            // example, a null vehicle yields a Location at (0.0, 0.0), not a null location.
            location = Location("").apply {
                latitude = vehicle?.vehicle?.location?.lat?.toDouble() ?: 00.0
                longitude = vehicle?.vehicle?.location?.lng?.toDouble() ?: 00.0
            }
        }

        // Nothing is cleared here, so the last vehicle and location stay cached.
        override fun onLoaderReset(loader: Loader<DecoratedVehicle>) {
        }
    }

    /**
     * Dispatches on the code, which is also used as the loader id. initLoader reuses an existing
     * loader with the same id, so calling this again does not restart loading.
     */
    override fun syncData(
        requestCode: Int
    ) {
        when (requestCode) {
            REQUEST_CODE_ROADSIDE_ACCEPTED -> context?.let {
                // When roadside is unsupported, no terms loader starts and roadsideAccepted stays
                // false.
                if (it.supportsRoadsideAssistance()) {
                    loaderManager
                            .initLoader(
                                REQUEST_CODE_ROADSIDE_ACCEPTED,
                                Bundle.EMPTY,
                                TermsOfServiceStatusLoaderCallbacks.newInstance(
                                    requireContext(),
                                    this,
                                    getString(R.string.roadside_assistance_terms_acceptance_key)
                                )
                            )
                }
            }
            LOADER_ID_VEHICLES -> {
                // The vehicle is needed for roadside and its location for gas stations. The ==
                // true comparisons treat a detached context as unsupported.
                if (context?.supportsRoadsideAssistance() == true || context?.supportGasStations() == true) {
                    loaderManager
                            .initLoader(
                                LOADER_ID_VEHICLES, Bundle.EMPTY, vehicleLoaderCallbacks
                            )
                }
            }
        }

    }

    override fun onUrlRetrieved(
        url: String
    ) {
        // Opens a URL supplied through the UrlUtils callback, but only while a context is
        // attached.
        context?.let { UrlUtils.launch(it, url) }
    }

    private fun navigateToRoadside() {
        // A roadside tap is ignored until the vehicle loader has delivered a vehicle.
        selectedVehicle?.let {
            navigateToRoadside(this, roadsideAccepted, it)
        }
    }

    private fun navigateToRepairpalListScreen() {
        context?.let {
            // With a VIN, the repair list opens with an empty id when vehicleId is null and an
            // empty Location when none has loaded yet.
            vehicleVIN?.let { vin ->
                it.startActivity(
                    RepairpalActivity.newIntent(
                        it,
                        vehicleId ?: "",
                        null,
                        vin, location ?: Location(""), imei
                    )
                )
            } ?: run {
                // Without a VIN, ask the user to enter one
                val vinDialog = EnterVinDialog(
                    it,
                    childFragmentManager
                )
                // The dialog is keyed by the vehicle id, or by an empty string when the id is
                // missing.
                vinDialog.show(vehicleId ?: "")
            }
        }
    }

    private fun navigateToRepairShopsListScreen() {
        context?.let {
            it.startActivity(
                RepairShopsActivity.newIntent(
                    it,
                    vehicleId ?: "", location ?: Location("")
                )
            )
        }
    }

    private fun navigateToGasStationsScreen() {
        context?.let {
            it.startActivity(
                GasStationsActivityV2.newIntent(
                    it,
                    vehicleId ?: "",
                    vehicleName ?: "", location ?: Location("")
                )
            )
        }
    }
    private fun navigateToTireScan() {
        context?.let {
            it.startActivity(
                TireActivity.newIntent(it)
            )
        }
    }

    companion object {

        /**
         * This value is used both as a request code and as a loader id, so it must differ from
         * LOADER_ID_VEHICLES in the same LoaderManager.
         */
        private const val REQUEST_CODE_ROADSIDE_ACCEPTED = 2

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"
        private const val ARG_IMEI = "ARG_IMEI"
        private const val LOADER_ID_VEHICLES = 3

        fun newInstance(
            vehicleVin: String?,
            vehicleId: String,
            vehicleName: String,
            imei: String? = null
        ): ServicesFragment {
            val fragment = ServicesFragment()
            fragment.arguments = newArguments(vehicleVin, vehicleId, vehicleName, imei)
            return fragment
        }

        /**
         * Builds the Bundle that onCreateView reads. VIN and IMEI may be null, while id and name
         * are required.
         */
        fun newArguments(
            vehicleVin: String?,
            vehicleId: String,
            vehicleName: String,
            imei: String? = null
        ): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_VIN, vehicleVin)
                putString(ARG_VEHICLE_ID, vehicleId)
                putString(ARG_VEHICLE_NAME, vehicleName)
                putString(ARG_IMEI, imei)
            }
        }
    }

    override fun onNavigationItemSelected(item: ServicesItem) {
        // One branch per tile; the parking and tire screens need no vehicle state.
        when (item) {
            ServicesItem.PARKING -> context?.let {
                it.startActivity(
                    ParkingActivity.newIntent(it)
                )
            }
            ServicesItem.REPAIR_SHOPS -> navigateToRepairShopsListScreen()
            ServicesItem.REPAIR_PAL -> navigateToRepairpalListScreen()
            ServicesItem.ROADSIDE -> navigateToRoadside()
            ServicesItem.GAS_STATIONS -> navigateToGasStationsScreen()
            ServicesItem.TIRE_SCAN -> navigateToTireScan()
        }
    }

    override fun onTosResult(
        storageKey: String,
        accepted: Boolean?
    ) {
        // The key is compared with the roadside resource string. A detached context turns that
        // branch into null, so nothing matches and the result is dropped.
        when (storageKey) {
            context?.getString(R.string.roadside_assistance_terms_acceptance_key) -> {
                // A null result keeps the previous value rather than resetting it to false.
                if (accepted != null) {
                    roadsideAccepted = accepted
                }
            }
        }
    }
}

/**
 * Logs the roadside tap and then opens one roadside path, reading only the vehicle's id, VIN and,
 * on one branch, its normalized name. Nothing happens when the fragment has no context.
 */
fun navigateToRoadside(
    fragment: BaseFragment,
    roadsideAccepted: Boolean,
    vehicle: DecoratedVehicle
) {
    fragment.context?.let { context ->
        fragment.trackEvent(Event.SETTINGS_TAP_ROADSIDE_ASSISTANCE)
        if (context.app.get<FlavourManager>().supportsRoadsideAssistanceDigitalExperience()) {
            // On the digital-experience flavour, accepted terms start the start-flow helper
            // directly. Otherwise the roadside activity opens with the accepted flag false and its
            // last flag false.
            if (roadsideAccepted) {
                AllstateStartFlowHelper(
                    fragment,
                    (fragment.context?.applicationContext as App).get<MojioClient>(),
                    vehicle
                ).startFlow()
            } else {
                context.startActivity(
                    RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                        context,
                        vehicle.vehicle.id,
                        vehicle.vehicle.vin,
                        roadsideAccepted,
                        false
                    )
                )
            }
        } else {
            // The result is true only when the resource requires acceptance and the terms are not
            // yet accepted. For example, required=true and accepted=false gives true, so the
            // intent below receives false.
            var requestTermsAcceptance =
                context.resources.getBoolean(R.bool.roadside_assistance_requires_term_acceptance)
            if (!requestTermsAcceptance) {
                requestTermsAcceptance = false
            } else {
                requestTermsAcceptance = !roadsideAccepted
            }

            // An empty URL resource selects the standard roadside intent, which is sent the
            // inverse of requestTermsAcceptance and a last flag of true.
            if (context.getString(R.string.services_adac_url)
                    .isEmpty()
            ) {
                context.startActivity(
                    RoadsideAssistanceActivity.newRoadsideAssistanceIntent(
                        context,
                        vehicle.vehicle.id,
                        vehicle.vehicle.vin,
                        !requestTermsAcceptance,
                        true
                    )
                )
            } else if (context.app.get<FlavourManager>().supportADAC() &&
                context.getString(R.string.roadside_assistance_adac_fragment_entry_point_class_name)
                    .isNotEmpty()
            ) {
                // The alternate intent receives only the normalized display name, not the vehicle
                // id or VIN.
                val vehicleName = VehicleUtils.normalizeVehicleName(context, vehicle.vehicle)

                context.startActivity(
                    RoadsideAssistanceActivity.newRoadsideAdacIntent(
                        context,
                        vehicleName
                    )
                )
            }
        }
    }
}
