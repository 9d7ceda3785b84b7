/*
 * Base for a roadside-assistance screen that shows a map where the incident location is confirmed.
 * The request arrives in the fragment arguments. onCreateView builds a VehicleMapPresenter and
 * adds a marker at the user's last known position. Once the activity exists, a loader fetches
 * vehicles; the one matching the request's vehicle id gets a marker, and its position is copied
 * into the request. Lifecycle callbacks from onStart to onDestroyView are forwarded to the
 * presenter, so they depend on onCreateView having created it first.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateExitFragment
import io.moj.mobile.android.motion.util.MapMarkerUtils

import org.koin.android.ext.android.getKoin

@Suppress("MissingPermission")
abstract class BaseConfirmLocationFragment : BaseAllstateExitFragment(),
    View.OnClickListener,
    DecoratedVehicleMapLoaderCallbacks.Listener {

    /**
     * newArguments puts this request into the arguments, and onCreate reads it back.
     * onDecoratedVehiclesLoaded writes the matched vehicle's location into this same object.
     */
    protected var allstateRequest: AllstateRequest? = null
    protected lateinit var mapPresenter: VehicleMapPresenter
    protected var userLocation: LatLng? = null
    protected var vehicleDecorated: DecoratedVehicle? = null
    /**
     * Saved in onSaveInstanceState so it survives recreation. Only on a first creation does its
     * value come from the subclass.
     */
    private var isVehicleLocationMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)
        // When the fragment is restored, the saved flag is used, and a restored bundle without the
        // key gives true. Only a null bundle falls back to isVehicleLocationMode().
        isVehicleLocationMode = savedInstanceState?.getBoolean(
            EXTRA_VEHICLE_LOCATION_MODE,
            true
        ) ?: isVehicleLocationMode()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(
            R.layout.fragment_allstate_confirm_location,
            container,
            false
        )

        val map = view.findViewById<MapView>(R.id.map)
        mapPresenter = VehicleMapPresenter(map, savedInstanceState)

        // The helper comes from the app's Koin container. If the app, the helper or the last
        // location is missing, no user marker is added and userLocation stays null.
        val api: GoogleApiClientHelper? = getApp()?.getKoin()?.get<GoogleApiClientHelper>()
        api?.lastUserLocation?.let {
            userLocation = LatLng(it.latitude, it.longitude)
            mapPresenter.appendMarker(VehicleMapPresenter.MarkerLocation( MapMarkerUtils.buildBrandedPointMarker(view.context)!!, userLocation!!))
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Vehicles are loaded only when the request has a vehicle id. Without one,
        // vehicleDecorated stays null and no vehicle marker is shown.
        allstateRequest?.vehicleId?.let {
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_VEHICLES,
                Bundle.EMPTY,
                DecoratedVehicleMapLoaderCallbacks(requireContext(), this)
            )
        }
    }

    /**
     * MapView needs the host's lifecycle events forwarded to it, and the presenter passes them on.
     * Each of these calls relies on mapPresenter having been set in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    /**
     * The map is destroyed along with the view rather than the fragment, because each onCreateView
     * builds a new presenter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_VEHICLE_LOCATION_MODE, isVehicleLocationMode)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                allstateActivity?.onExit()
            }
        }
    }

    override fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>) {
        // vehicleDecorated is overwritten even when nothing matches, so a load without the
        // requested id resets it to null. For example, if the vehicle ids are 3 and 7 and the
        // request asks for 7, the second vehicle is kept. Its coordinates become the request's
        // vehicle location, and its marker is added.
        decoratedVehicles.firstOrNull { it.vehicle.id == allstateRequest?.vehicleId }
            .also { this.vehicleDecorated = it }
            ?.let {
                // A vehicle with no location leaves the request's vehicle location unchanged. It
                // still gets a marker if toMarker returns one.
                it.vehicle.location?.let { location ->
                    allstateRequest?.setVehicleLocation(LatLng(
                        location.lat!!.toDouble(),
                        location.lng!!.toDouble()
                    ))
                }

                // Building the marker needs a context, so this step is skipped while the fragment
                // is detached.
                context?.let { ctx ->
                    it.toMarker(ctx)?.let { marker ->
                        mapPresenter.appendMarker(marker)
                    }
                }
            }
    }

    /**
     * Only recenters the map and adds no marker. A place without a location is ignored.
     */
    fun onLocation(placeWrapper: PlaceWrapper) {
        placeWrapper.location?.let {
            mapPresenter.setCenter(it)
        }
    }

    override val titleResId: Int get() {
        return R.string.allstate_confirm_location_title
    }

    /**
     * Provides whether this flow is started to be a vehicle or user should manually set location of incident.
     */
    protected abstract fun isVehicleLocationMode(): Boolean

    companion object {
        private const val LOADER_ID_VEHICLES = 0
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val EXTRA_VEHICLE_LOCATION_MODE = "EXTRA_VEHICLE_LOCATION_MODE"

        /**
         * Builds the arguments bundle from which onCreate reads allstateRequest.
         */
        fun newArguments(allstateRequest: AllstateRequest): Bundle {
            return Bundle().apply {
                putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            }
        }
    }
}
