/*
 * Shows a map to confirm the tow destination the user chose. It pins a flag at that point and
 * shows its address, and after a delay it shows a bottom card describing the tow and its distance
 * from the vehicle's location. onCreate reads the request, address and LatLng from the arguments
 * before onCreateView builds the views and the map presenter and calls setLocation. Tapping the
 * address opens TowAddressPickerActivity, and its result replaces address and latLng and calls
 * setLocation again. A loader finds the vehicle matching the request's vehicleId and stores its
 * location on the request. Next writes the destination into the request and then either pops back
 * or continues to the car info step.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.loader.app.LoaderManager

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowAddress
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location.VehicleMapPresenter
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.os.ResourceUtils

import org.koin.android.ext.android.get

class TowAddressConfirmMapFragment : BaseAllstateFragment(), DecoratedVehicleMapLoaderCallbacks.Listener {

    companion object {

        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ADDRESS = "ARG_ADDRESS"
        private const val ARG_LATLNG = "ARG_LATLNG"
        private const val ARG_ALLSTATE_REQUEST_MODIFICATION = "ARG_ALLSTATE_REQUEST_MODIFICATION"
        private const val EXTRA_TOW_LOCATION = "EXTRA_TOW_LOCATION"
        private const val LOADER_ID_VEHICLES = 0

        /**
         * Wait before the bottom card is filled in; if the loader has not set vehicleDecorated by
         * then, the card keeps only the generic description.
         */
        private const val DELAY_SHOW_VEHICLE_MS = 1500L

        /**
         * Pixel paddings handed to VehicleMapPresenter when it is built in onCreateView.
         */
        private const val MAP_PADDING_TOP_PX = 60
        private const val MAP_BOUNDS_PADDING_PX = 20
        private const val MAP_MARKER_CAR_SIZE_MULTIPLIER = 1.2f
        /**
         * Passed as the size argument when the flag marker bitmap is built in setLocation.
         */
        private const val MAP_MARKER_PIN_SIZE_MULTIPLIER = 1.4f
        private const val REQUEST_CODE_ADDRESS = 0

        /**
         * Return required arguments for [TowAddressConfirmMapFragment].
         */
        fun newArguments(allstateRequest: AllstateRequest, address: String, latLng: LatLng, isModification: Boolean = false): Bundle {
            // Keys must match the ones onCreate reads back, and onCreate requires request, address
            // and LatLng to be present.
            val bundle = Bundle()
            bundle.putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
            bundle.putString(ARG_ADDRESS, address)
            bundle.putParcelable(ARG_LATLNG, latLng)
            bundle.putBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION, isModification)
            return bundle
        }

        /**
         * Return a new instance of [TowAddressConfirmMapFragment].
         */
        fun newInstance(allstateRequest: AllstateRequest, address: String, latLng: LatLng, isModification: Boolean = false): TowAddressConfirmMapFragment {
            // Arguments are set before the fragment is attached, so onCreate can read them.
            val fragment = TowAddressConfirmMapFragment()
            fragment.arguments = newArguments(allstateRequest, address, latLng, isModification)
            return fragment
        }
    }

    /**
     * Set in onCreate; reading it earlier throws because it is lateinit.
     */
    private lateinit var allstateRequest: AllstateRequest
    /**
     * Nullable because the picker result in onActivityResult may replace these with nulls.
     */
    private var address: String? = null
    private var latLng: LatLng? = null

    private lateinit var addressTextView: TextView
    private lateinit var bottomContainer: View
    private lateinit var towDistanceTextView: TextView
    private lateinit var towDescriptionTextView: TextView

    private lateinit var mapPresenter: VehicleMapPresenter

    /**
     * Bound to the main looper because the posted work touches views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until the loader delivers a vehicle whose id matches the request, and stays null if the
     * request has no vehicleId.
     */
    private var vehicleDecorated: DecoratedVehicle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_allstate_confirm_tow_address, container, false)

        // Info View
        addressTextView = v.findViewById(R.id.txt_address)
        bottomContainer = v.findViewById(R.id.container_bottom_card)
        towDistanceTextView = v.findViewById(R.id.txt_tow_distance)
        towDescriptionTextView = v.findViewById(R.id.txt_tow_description)

        // Map helper
        mapPresenter = VehicleMapPresenter(v.findViewById<View>(R.id.map) as MapView,
                savedInstanceState,
                MAP_PADDING_TOP_PX,
                MAP_BOUNDS_PADDING_PX)

        // The picker's result comes back through onActivityResult under REQUEST_CODE_ADDRESS;
        // nothing opens if the fragment has no context.
        v.findViewById<View>(R.id.container_address).setOnClickListener {
            context?.let {
                val intent = TowAddressPickerActivity.newIntent(it, allstateRequest)
                startActivityForResult(intent, REQUEST_CODE_ADDRESS)
            }
        }

        // Buttons
        v.findViewById<View>(R.id.btn_next).setOnClickListener {
            trackEvent(Event.DRA_TOW_SERVICE_TO_MY_CHOICE_LOCATION_SELECTED)

            // When no destination point is set, the button does nothing beyond tracking the event.
            latLng?.let { latLng ->
                allstateRequest.apply {
                    setTowDestination(latLng)
                }
                // The !! throws if the fragment has no arguments. In modification mode the new
                // address is put on the host activity's intent under EXTRA_TOW_LOCATION before
                // going back; otherwise the request moves on to the car info step.
                if (arguments?.getBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION)!!) {
                    allstateActivity?.intent?.putExtra(EXTRA_TOW_LOCATION, AllstateTowAddress(towAddress = address))
                    allstateActivity?.onBackPressed()
                } else {
                    (activity as? RoadsideAssistanceActivity)?.onProvideCarInfo(allstateRequest = allstateRequest, allstateTowAddress = AllstateTowAddress(towAddress = address))
                }
            }
        }

        // Set location
        setLocation(address, latLng)
        return v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before onCreateView, so the fields read here are ready when setLocation is first
        // called.
        super.onCreate(savedInstanceState)
        // Menus
        setHasOptionsMenu(true)
        // Init arguments
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)!!
        // Each !! throws if the key is missing, so the fragment must be built with newArguments.
        address = arguments?.getString(ARG_ADDRESS)!!
        latLng = arguments?.getParcelable<LatLng>(ARG_LATLNG)!!
    }

    override val titleResId: Int get() {
        return R.string.allstate_confirm_address_location_title
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The vehicle list is loaded only when the request names a vehicle; otherwise
        // onDecoratedVehiclesLoaded is never called.
        if (allstateRequest.vehicleId != null) {
            LoaderManager.getInstance(this).initLoader(LOADER_ID_VEHICLES, Bundle.EMPTY, DecoratedVehicleMapLoaderCallbacks(requireContext(), this))
        }
    }

    /**
     * MapView needs each lifecycle event forwarded, and the presenter passes them on.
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
     * Destroyed with the view because a new presenter and MapView are built on each onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the presenter keep the map state that it receives back as savedInstanceState in
        // onCreateView.
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_ADDRESS -> {
                // A cancelled picker keeps the previous address and point unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    address = TowAddressPickerActivity.getAddressFromResult(data)
                    latLng = TowAddressPickerActivity.getLatLngFromResult(data)
                    setLocation(address, latLng)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The first vehicle with a matching id wins. The !! on lat and lng throws if the location is
     * present but either coordinate is null.
     */
    override fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>) {
        // Set entity
        vehicleDecorated = decoratedVehicles.firstOrNull {
            it.vehicle.id == allstateRequest.vehicleId
        }
        vehicleDecorated?.vehicle?.location?.let { location ->
            allstateRequest.setVehicleLocation(LatLng(location.lat?.toDouble()!!, location.lng?.toDouble()!!))
        }
    }

    /**
     * Hides the card and clears the markers, shows the address, and adds a flag marker only when
     * both a context and latLng exist. Each call posts one more delayed card update, and the
     * posted updates are not cancelled.
     */
    private fun setLocation(address: String?, latLng: LatLng?) {
        // Reset UI
        resetUi()

        // Show address
        addressTextView.text = address

        // Create marker
        context?.let { context ->
            latLng?.let {
                MapMarkerUtils.buildLocationMarkerWithFlag(context = context, icon = context.resources.getDrawable(R.drawable.ic_flag), size = MAP_MARKER_PIN_SIZE_MULTIPLIER)!!.let { bitmap ->
                    mapPresenter.appendMarker(VehicleMapPresenter.MarkerLocation(bitmap = bitmap, location = it))
                }
            }
        }

        // Set vehicle location
        handler.postDelayed({ setUiWithVehicleLocation() }, DELAY_SHOW_VEHICLE_MS)
    }

    private fun resetUi() {
        bottomContainer.visibility = View.GONE
        mapPresenter.cleanUpMarkers()
    }

    private fun setUiWithVehicleLocation() {
        // Returns early if the fragment was detached before the delay ran out.
        context ?: return

        // Update bottom content
        bottomContainer.visibility = View.VISIBLE
        // This generic text stays when no vehicle location is known, because the lines below then
        // return before replacing it.
        towDescriptionTextView.text = this.getString(R.string.allstate_confirm_address_location_tow_description, address, allstateRequest.make, allstateRequest.model)

        context?.let { context ->
            val currentLocation = vehicleDecorated?.vehicle?.location ?: return

            // The vehicle's location is the start point for the distance; latLng, the chosen
            // destination, is the other end.
            val endLatLng = LatLng(vehicleDecorated!!.vehicle.location!!.lat?.toDouble()!!, vehicleDecorated!!.vehicle.location!!.lng?.toDouble()!!)
            towDescriptionTextView.text =
                    context.getString(R.string.allstate_confirm_address_location_tow_description_to_from,
                            address,
                            LocationUtils.formatAddress(currentLocation)
                    )

            // Distance
            val msgDistanceUnit = context.getString(ContentUtils.getLabel(get<UnitConversionManager>().distanceUnit))

            // Get preferred tow distance unit
            if (MeasurementUnit.METRIC.key == Preference.MEASUREMENT_UNIT.getValue(context)) {

                // Get floating point value to string with specific decimal places
                val distanceString = Math.round(LocationUtils.distanceBetween(latLng, endLatLng)).toFloat().let {
                    // The distance is rounded to whole meters first, converted to kilometers and
                    // formatted with two decimals in the context's locale; for example, 12345.6
                    // becomes 12346 before conversion.
                    String.format(ResourceUtils.getLocale(context), "%.2f", DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS).convert(it))
                }
                // The number is combined with the unit label from UnitConversionManager and then
                // placed in the title string.
                val odometerWithUnit = context.getString(R.string.car_status_info_odometer_value_format, distanceString, msgDistanceUnit)
                towDistanceTextView.text = context.getString(R.string.allstate_confirm_address_location_tow_description_title, odometerWithUnit)
            } else {
                // Get floating point value to string with specific decimal places
                val carOdometerString = Math.round(LocationUtils.distanceBetween(latLng, endLatLng)).toFloat().let {
                    // This is the non-metric branch, with the same rounding and two-decimal format
                    // as the metric one but converted from meters to miles.
                    String.format(ResourceUtils.getLocale(context), "%.2f", DistanceUnit.METERS.convertTo(DistanceUnit.MILES).convert(it))
                }
                val odometerWithUnit = context.getString(R.string.car_status_info_odometer_value_format, carOdometerString, msgDistanceUnit)
                towDistanceTextView.text = context.getString(R.string.allstate_confirm_address_location_tow_description_title, odometerWithUnit)
            }
        }
    }

}
