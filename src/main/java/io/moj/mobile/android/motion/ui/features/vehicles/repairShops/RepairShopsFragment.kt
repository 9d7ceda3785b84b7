/*
 * Shows repair shops for a vehicle on a map and in a list side by side, hosted by
 * RepairShopsActivity. The map presenter reports search areas and marker taps back through
 * MapCallback, and this fragment asks the view model to load shops. The loaded list then goes to
 * both presenters. List taps arrive through invoke and open the shop's details in the activity.
 * Both presenters are built in onCreateView, so every lifecycle and observer method below expects
 * onCreateView to have run first.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.BaseMVVMFragment
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.shared.MapConfiguration
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.android.motion.util.MapUtils

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implementing (RepairShop) -> Unit lets the fragment itself be handed to the list presenter as
 * its item click listener.
 */
class RepairShopsFragment : BaseMVVMFragment<RepairShopsVM>(), MapCallback, (RepairShop) -> Unit {
    companion object {
        const val LOADER_ID_ASSET_DEVICE_MAP = 0

        private const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"

        /**
         * @param vehicleId vehicle related with shop.
         */
        fun newInstance(vehicleId: String, location: Location): RepairShopsFragment {
            // The arguments bundle is the only way the vehicle id and location reach onCreate.
            return RepairShopsFragment().apply {
                arguments = newArguments(vehicleId, location)
            }
        }

        /**
         * The keys written here are the same constants onCreate reads back, so changing one side
         * alone would make onCreate read null.
         */
        fun newArguments(vehicleId: String, location: Location): Bundle {
            return Bundle().apply {
                putString(ARG_VEHICLE_ID, vehicleId)
                putParcelable(EXTRA_LOCATION, location)
            }
        }
    }

    private lateinit var root: View

    override val viewModel: RepairShopsVM by viewModel()
    private val repairShopActivity: RepairShopsActivity
        get() = activity as RepairShopsActivity

    // presenters
    private lateinit var mapPresenter: RepairShopsMapPresenter
    private lateinit var listPresenter: RepairShopsListPresenter

    private var vehicleId: String? = null
    private var location: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are read once from the arguments in onCreate, before onCreateView needs the
        // location.
        vehicleId = requireArguments().getString(ARG_VEHICLE_ID)
        location = requireArguments().getParcelable(EXTRA_LOCATION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_repair_shops, container, false)

        //init presenters

        val userLatLng = getKoin().get<GoogleApiClientHelper>().lastUserLatLng
        // The camera starts at the last known user position, follows assets automatically, and
        // animates every move except the first.
        val mapConfiguration = MapConfiguration.Builder()
            .initialCamera(userLatLng)
            .cameraMode(MapConfiguration.AutoCameraMode.ASSETS)
            .cameraAnimation(MapConfiguration.CameraAnimation.ALL_BUT_FIRST)
            .build()

        // The location argument becomes the map's starting point; when it is null, initialLatLng
        // is null and no presenter is created.
        val initialLatLng = location?.run { LatLng(latitude, longitude) }
        if (initialLatLng != null) {
            // The same point is passed for two constructor parameters.
            mapPresenter = RepairShopsMapPresenter(
                childFragmentManager,
                root.findViewById(R.id.container_map_and_buttons),
                mapConfiguration,
                initialLatLng,
                initialLatLng,
                this
            )
            // Passing this as the listener routes list item taps to invoke below.
            listPresenter = RepairShopsListPresenter(
                requireContext(),
                root.findViewById(R.id.shops_list_container),
                this
            )
        }

        return root
    }

    override fun onStart() {
        super.onStart()

        // Each lifecycle callback from here to onStop is forwarded to the map presenter, which
        // owns the map view's lifecycle.
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()

        makeToolbarTitle()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()

        mapPresenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mapPresenter.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        mapPresenter.onLowMemory()
    }

    override fun onStop() {
        super.onStop()

        mapPresenter.onStop()
    }

    public override fun executeBindings(viewModel: RepairShopsVM) {
        super.executeBindings(viewModel)

        // One shop list feeds both the map markers and the list, so the two views show the same
        // data.
        viewModel.allShops.observe(this, Observer { shops ->
            mapPresenter.setRepairShops(shops)
            listPresenter.updateRepairShopsList(shops)
        })

        viewModel.isLoading.observe(this, Observer { loading: Boolean ->
            if (loading) {
                // dialogHelper may be null, in which case the progress state is simply not shown.
                dialogHelper?.showProgress(R.string.loading)
            } else {
                dialogHelper?.dismissProgress()
            }
        })

        // The emitted value is ignored, so every emission shows the server error snackbar on the
        // activity's content view.
        viewModel.isFailure.observe(this, Observer {
            activity?.run {
                ThemedSnackbar.PRIMARY.make(findViewById(android.R.id.content), R.string.error_server, Snackbar.LENGTH_LONG)
                        .show()
            }
        })

        // This observer is tied to viewLifecycleOwner, while the three above are tied to the
        // fragment's own lifecycle.
        viewModel.assetDeviceMap.observe(
            viewLifecycleOwner,
            Observer { assetDeviceMap ->
                val selectedAsset =
                    assetDeviceMap?.getAsset(Preference.SELECTED_ASSET.getValue(requireContext()))
                val selectedFeature = selectedAsset?.let {
                    MapUtils.getVehicleFeature(requireContext(), it)
                }
                selectedFeature?.run {
                    mapPresenter.setVehicleMarker(this)
                }
            }
        )
    }

    /**
     * A new search area starts a load and clears any list selection, since the old selection may
     * not be in the new results.
     */
    override fun onRetrieveData(searchCenter: LatLng, radius: Int, userLocation: LatLng) {
        viewModel.loadShops(searchCenter, radius, userLocation)
        listPresenter.deselectShops()
    }

    override fun onMarkerSelected(selectedRepairShop: RepairShop) {
        listPresenter.selectShop(selectedRepairShop)
    }

    override fun onMarkerSelectionCleared() {
        listPresenter.deselectShops()
    }

    /**
     * A list item tap opens that shop's details through the host activity.
     */
    override fun invoke(shop: RepairShop) {
        repairShopActivity.navigateToDetails(shop)
    }

    /**
     * Called on every resume, so the title is restored after returning from the details screen.
     */
    fun makeToolbarTitle() {
        repairShopActivity.setToolbarTitle(R.string.repair_shops_screen_title)
    }
}
