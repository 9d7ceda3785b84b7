/*
 * Lists service locations near a passed-in location for one vehicle, with optional price and
 * description context for one DTC code. Arguments from newInstance or newArguments are read in
 * onCreateView, and the list presenter is built there. When an IMEI was passed, onActivityCreated
 * starts the refresh spinner, loads the asset-device map to fill in the VIN and vehicle name, and
 * requests DTC descriptions and service locations. Results are cached in fields, so later syncData
 * calls replay them instead of fetching again. A tapped row goes to the activity together with the
 * matched DTC description and the vehicle name.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.GetDTCDetailsCallback
import io.moj.mobile.android.motion.data.callback.GetServiceLocationsCallback
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import org.koin.android.ext.android.get

import retrofit2.Call
import retrofit2.Response

class RepairpalServiceLocationsListFragment :
        RepairpalBaseFragment(),
        AssetDeviceMapLoaderCallbacks.Listener,
        GetDTCDetailsCallback.Listener,
        GetServiceLocationsCallback.Listener,
        RepairpalServiceLocationsListAdapter.OnItemSelectedListener {

    companion object {
        /**
         * The loader ID is unique within this fragment's loader manager. The two request codes
         * route syncData, and any other code falls through to the base class.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS = 2
        private const val REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS = 6
        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val ARG_VEHICLE_VIN = "ARG_VEHICLE_VIN"
        private const val ARG_DTC_CODE = "ARG_DTC_CODE"
        private const val ARG_LOCATION = "ARG_LOCATION"
        private const val ARG_IMEI = "ARG_IMEI"

        fun newInstance(vehicleId: String?, dtcCode: String?, vin: String?, location: Location?,
                        imei: String? = null) =
                RepairpalServiceLocationsListFragment().apply {
                    arguments = newArguments(vehicleId, dtcCode, vin, location, imei)
                }

        /**
         * Every value may be null. A null location later stops syncData from sending either
         * network request.
         */
        fun newArguments(vehicleId: String?, dtcCode: String?, vin: String?, location: Location?,
                         imei: String? = null) = Bundle().apply {
            putString(ARG_VEHICLE_ID, vehicleId)
            putString(ARG_VEHICLE_VIN, vin)
            putString(ARG_DTC_CODE, dtcCode)
            putParcelable(ARG_LOCATION, location)
            putString(ARG_IMEI, imei)
        }
    }

    private lateinit var dtcPriceTextView: TextView
    private lateinit var dtcDescriptionTextView: TextView
    private lateinit var dtcContainer: View
    private lateinit var dealerContainer: View

    private var imei: String? = null

    private lateinit var listPresenter: RepairpalServiceLocationsListPresenter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var vehicleId: String
    private lateinit var vehicleName: String
    private var dtcDescriptions: List<DtcDescription>? = null
    private var dtcDescription: DtcDescription? = null
    private var serviceDescriptions: List<ServiceDescription>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_repairpal_locations_list, container, false).apply {
                // Reading the arguments here works because onActivityCreated and the loader
                // callbacks, which use these fields, run only after the view has been created.
                arguments?.apply {
                    vehicleId = string(ARG_VEHICLE_ID)
                    dtcCode = string(ARG_DTC_CODE)
                    vin = string(ARG_VEHICLE_VIN)
                    location = getParcelable(ARG_LOCATION)
                    imei = string(ARG_IMEI)
                }

                dtcPriceTextView = findViewById(R.id.txt_dtc_price)
                dtcDescriptionTextView = findViewById(R.id.txt_dtc_description)
                dtcContainer = findViewById(R.id.container_dtc_code)
                dtcContainer.visibility = View.GONE
                dealerContainer = findViewById(R.id.item_service_dealer_container)
                dealerContainer.visibility = View.GONE
                // The presenter receives the inflated root, where it finds its RecyclerView, and
                // receives this fragment as the target for selected rows.
                listPresenter = RepairpalServiceLocationsListPresenter(this, this@RepairpalServiceLocationsListFragment)
                swipeRefreshLayout = findViewById(R.id.refresh_layout)
                SwipeRefreshLayoutUtils.setColorScheme(swipeRefreshLayout)
            }

    override fun onResume() {
        super.onResume()
        repairpalActivity.setToolbarSubtitle(getString(R.string.repairpal_service_descriptions_subtitle))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an IMEI, no loader is started, no request is sent, and the spinner is never
        // started.
        imei?.let {
            SwipeRefreshLayoutUtils.startRefreshing(swipeRefreshLayout)

            // The result arrives in onAssetDeviceMapLoaded, which may replace vin and set
            // vehicleName.
            loaderManager.initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(context!!, this))

            // These requests start right after the loader, so they may use the VIN from the
            // arguments rather than the one the asset map sets.
            syncData(REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS)
            syncData(REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS)
        }
    }

    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // If any link in this lookup chain is null, vin and vehicleName stay as they were. A
        // vehicle with no VIN sets vin to "".
        assetDeviceMap?.getAsset(vehicleId)?.vehicle?.vehicle?.apply {
            this@RepairpalServiceLocationsListFragment.vin = this.vin ?: ""

            // vehicleName is lateinit and only set here, so selecting an item before this runs
            // with a context passes an empty name.
            context?.let {
                vehicleName = VehicleUtils.normalizeVehicleName(it, this)
                repairpalActivity.setToolbarTitle(vehicleName)
            }
        }
    }

    override fun syncData(requestCode: Int) {
        // While the fragment is detached, no request code does anything.
        context?.let {
            when (requestCode) {
                REQUEST_CODE_API_GET_DTC_CODES_DESCRIPTIONS -> {
                    // A cached list is replayed through the success handler, with no network call.
                    // Only when nothing is cached is a request sent, and only if both dtcCode and
                    // location are set.
                    dtcDescriptions?.let { onApiGetDtcDescriptionSuccess(it) }
                            ?: run {
                                dtcCode?.let { code ->
                                    location?.apply {
                                        (get<MojioClient>().repairPalApi)
                                                ?.getDTCDetails(vin, listOf(code), latitude, longitude)
                                                ?.enqueue(GetDTCDetailsCallback(this@RepairpalServiceLocationsListFragment, requestCode, true))
                                    }
                                }
                            }
                }
                REQUEST_CODE_API_GET_SERVICE_DESCRIPTIONS -> {
                    // Replaying the cache also stops the spinner and reloads the adapter. With no
                    // cache and a null location, no request goes out.
                    serviceDescriptions?.let { onApiGetServiceDescriptionsSuccess(it) }
                            ?: run {
                                location?.apply {
                                    (get<MojioClient>().repairPalApi)
                                            ?.getServiceLocations(vin, latitude, longitude)
                                            ?.enqueue(GetServiceLocationsCallback(this@RepairpalServiceLocationsListFragment, requestCode, true))
                                }
                            }
                }
                else -> super.syncData(requestCode)
            }
        }
    }

    override fun onApiGetDtcDescriptionError(call: Call<DataResponse<DtcDescription>?>?, response: Response<DataResponse<DtcDescription>?>?) {}

    /**
     * The DTC path never touches the spinner. Only the service-location callbacks stop it.
     */
    override fun onApiGetDtcDescriptionSuccess(dtcDescriptions: List<DtcDescription>?) {
        this.dtcDescriptions = dtcDescriptions
        // Keep the previous description when the list has no entry for this code
        dtcDescriptions?.find { it.code == dtcCode }?.let { dtcDescription = it }
    }

    override fun onApiGetServiceDescriptionsError(call: Call<DataResponse<ServiceDescription>>, response: Response<DataResponse<ServiceDescription>>?) {
        // Stopping the spinner on error keeps it from running indefinitely after a failed fetch.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onApiGetServiceDescriptionsSuccess(serviceDescriptions: List<ServiceDescription>?) {
        swipeRefreshLayout.isRefreshing = false

        // A null list leaves both the cache and the displayed rows unchanged.
        serviceDescriptions?.apply {
            this@RepairpalServiceLocationsListFragment.serviceDescriptions = this
            // The origin is null when no location was passed. The adapter receives it together
            // with the list.
            context?.let { listPresenter.setServiceDescription(this@apply, location?.run { LatLng(latitude, longitude) }) }
        }
    }

    override fun onItemSelected(serviceDescription: ServiceDescription) {
        // dtcDescription is still null if the DTC response has not arrived or had no entry
        // matching dtcCode.
        repairpalActivity.onServiceDetailsSelected(location, serviceDescription, dtcDescription,
                if (::vehicleName.isInitialized) vehicleName else "")
    }
}
