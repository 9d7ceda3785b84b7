package io.moj.mobile.android.motion.ui.shared.addressPicker

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.loader.DecoratedVehicleLoader
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.shared.ResultDialogFragment
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration
import io.moj.mobile.android.motion.ui.widget.QueueableTextWatcher
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import kotlinx.coroutines.Job
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque

/**
 * A dialog fragment that allows a user to search for an address, or pick the user location or vehicle location
 * listed as options, following which the reverse geocoded address, if any, is returned as the result.
 */
class LocationPickerDialogFragment : ResultDialogFragment(),
    View.OnClickListener,
    DialogInterface.OnShowListener,
    HistorySearchAdapter.OnHistoryItemClicked,
    HistorySearchAdapter.OnMoreItemClicked,
    PlacesRepository.PlacesRepositoryListener,
    ReverseGeocoderAsyncTask.Listener {

    companion object {

        val TAG = LocationPickerDialogFragment::class.java.simpleName

        const val ARG_USER_LOCATION = "ARG_USER_LOCATION"
        const val ARG_CENTER_LOCATION = "ARG_CENTER_LOCATION"
        const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        const val ARG_VEHICLE_ID = "ARG_VEHICLE_ID"
        const val ARG_SHOW_GAS_STATION_OPTIONS = "ARG_SHOW_GAS_STATION_OPTIONS"

        const val EXTRA_LAT_LNG = "EXTRA_LAT_LNG"
        const val EXTRA_ADDRESS = "EXTRA_ADDRESS"

        private const val LOADER_ID_VEHICLE_DECORATION = 0

        /**
         * Constructs an instance of this class that returns a map location from the dialog fragment based on the
         * search input.
         *
         * Set [showGasStationOptions] to true if you want to show gas station recommendation
         * options when setting the location for a gas station search.
         */
        fun newInstance(
            userLocation: LatLng?,
            vehicleLocation: LatLng? = null,
            centerLocation: LatLng,
            vehicleId: String?,
            showGasStationOptions: Boolean = true
        ): LocationPickerDialogFragment {
            val dialogFragment = LocationPickerDialogFragment()

            val args = Bundle()
            args.putParcelable(ARG_USER_LOCATION, userLocation)
            args.putParcelable(ARG_CENTER_LOCATION, centerLocation)
            args.putParcelable(ARG_VEHICLE_LOCATION, vehicleLocation)
            args.putString(ARG_VEHICLE_ID, vehicleId)
            args.putBoolean(ARG_SHOW_GAS_STATION_OPTIONS, showGasStationOptions)
            dialogFragment.arguments = args

            return dialogFragment
        }

        /**
         * Gets the lat lng location from the result intent bundle.
         */
        fun getLocationFromResultBundle(data: Intent?): LatLng? {
            return data?.getParcelableExtra(EXTRA_LAT_LNG)
        }

        /**
         * Gets the address returned from this view.
         */
        fun getAddressFromResultBundle(data: Intent?): String? {
            return data?.getStringExtra(EXTRA_ADDRESS)
        }
    }

    /**
     * Coordinate value that represents the user's current location.
     */
    private var userLocation: LatLng? = null

    /**
     * Coordinate value that represents the vehicle's location.
     */
    private var vehicleLocation: LatLng? = null

    private lateinit var vehicleLocationImageView: ImageView
    private lateinit var vehicleNameTextView: TextView

    /**
     * Coordinate value of the map center position to use to bias PlacePredictions.
     */
    private var centerLocation: LatLng? = null

    /**
     * The text that allows the user to find a standalone location.
     */
    private var editText: AutoCompleteTextView? = null

    /**
     * Where to show error states.
     */
    private var errorTextView: TextView? = null

    /**
     * Option that lets the user pick their current location.
     */
    private var userContainer: View? = null

    /**
     * The current address input job.
     */
    private var fetchAutoCompleteResultJob: Job? = null

    /**
     * Adapter for the autocomplete predictions from [PlacesRepository].
     */
    private var editTextAdapter: AddressAutoCompleteAdapter? = null

    /**
     * Places request job that will fetch the place details from an autocomplete prediction.
     */
    private var fetchPlaceJob: Job? = null

    /**
     * Job that batches place lookups for [WrappedAutocompletePrediction] in the list adapter.
     */
    private var batchPlacesJob: Job? = null

    /**
     * View model for getting search history items.
     */
    private lateinit var historyViewModel: HistoryViewModel

    /**
     * Header text shown above the recent address searches.
     */
    private var gotoAgainTextView: TextView? = null

    /**
     * Adapter for showing recent address searches.
     */
    private var historySearchAdapter: HistorySearchAdapter? = null

    private var vehicleId: String? = null

    private var showGasStationOptions = true

    /**
     * Repository used for making places requests.
     */
    private lateinit var placesRepository: PlacesRepository

    override fun getScreen(): Screen?
        = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userLocation = arguments?.getParcelable(ARG_USER_LOCATION)
        centerLocation = arguments?.getParcelable(ARG_CENTER_LOCATION)
        vehicleId = arguments?.getString(ARG_VEHICLE_ID)
        vehicleLocation = arguments?.getParcelable(ARG_VEHICLE_LOCATION)
        // Falls back to true when no arguments were set, matching the default in newInstance.
        showGasStationOptions = arguments?.getBoolean(ARG_SHOW_GAS_STATION_OPTIONS) ?: true
    }

    override fun onResume() {
        super.onResume()
        if (!vehicleId.isNullOrEmpty()) {
            // The loader only runs when a vehicle id exists; with an empty id the vehicle row
            // keeps its default title and no icon is set.
            loaderManager.initLoader(LOADER_ID_VEHICLE_DECORATION, Bundle.EMPTY, vehicleLoaderCallbacks)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val layoutInflater = LayoutInflater.from(context)

        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.fragment_location_picker, null, false)

        with(view.findViewById<Toolbar>(R.id.toolbar)) {
            setTitle(R.string.geofences_location_find_geofence_title)
            setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
            setNavigationOnClickListener(this@LocationPickerDialogFragment)
        }

        // Find address history views
        gotoAgainTextView = view.findViewById(R.id.txt_recycler_header)

        view.findViewById<RecyclerView>(R.id.recycler_history_search).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, R.drawable.history_divider))

            // The host activity has to implement SearchHistoryRepository; any other activity makes
            // this cast throw and the dialog fails to build.
            historyViewModel = HistoryViewModel.create(activity as SearchHistoryRepository)
            historyViewModel.recentHistoryDeque.observe(
                this@LocationPickerDialogFragment,
                Observer<Deque<HistorySearchable>> { deque ->
                    if (deque == null || deque.isEmpty()) {
                        gotoAgainTextView?.visibility = View.GONE
                    } else {
                        // The cast assumes the view model's deque is a LinkedBlockingDeque; any
                        // other Deque implementation throws here.
                        historySearchAdapter?.setHistoryAddresses(deque as LinkedBlockingDeque<HistorySearchable>)
                    }
                }
            )
            // Seeds the adapter with whatever history is already loaded, so the list is filled
            // before the first observer callback arrives.
            val initialHistory = historyViewModel.recentHistoryDeque.value?.toList() ?: emptyList()
            val adapter = HistorySearchAdapter(context, initialHistory).apply {
                setOnHistoryItemClickedListener(this@LocationPickerDialogFragment)
                setOnMoreItemClickedListener(this@LocationPickerDialogFragment)
            }
            historySearchAdapter = adapter
            this.adapter = adapter
        }

        // Setup places repository
        placesRepository = PlacesRepository(context, this)

        // Setup the autocomplete address input and listener
        editText = view.findViewById(R.id.edit_search_box)
        editText?.addTextChangedListener(object : QueueableTextWatcher() {
            override fun afterTextChangedDebounced(input: String) {
                // Cancel the in progress task
                fetchAutoCompleteResultJob?.cancel()

                // Clearing the box stops there, after the cancel, so no request is sent for empty
                // text.
                if (TextUtils.isEmpty(input)) return

                // Without a center location there is nothing to bias predictions by, so no request
                // is made and the job becomes null.
                fetchAutoCompleteResultJob = centerLocation?.let {
                    placesRepository.fetchAutoCompletePredictions(input, latLng = it)
                }
            }
        })
        editTextAdapter = AddressAutoCompleteAdapter(context)
        editText?.setAdapter(editTextAdapter)
        editText?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                val result = editTextAdapter?.getItem(position)
                editText?.setText(result?.getFullText(null))

                result?.placeId?.let {
                    // Cancel in progress task
                    fetchPlaceJob?.cancel()
                    fetchPlaceJob = placesRepository.fetchPlace(it)
                }
            }
        }

        errorTextView = view.findViewById(R.id.txt_error)

        userContainer = view.findViewById(R.id.container_user_location)

        // the user can pick a vehicle location if available
        val vehicleContainerView = view.findViewById<View>(R.id.container_vehicle_location)

        // Starts visible; onShow checks permissions and location settings and may hide it once the
        // dialog is on screen.
        userContainer?.visibility = View.VISIBLE
        userContainer?.setOnClickListener(this)
        // The vehicle option only shows when a vehicle location was passed in, since picking it
        // with none would do nothing.
        vehicleContainerView.visibility = if (vehicleLocation == null) View.GONE else View.VISIBLE
        vehicleContainerView.setOnClickListener(this)

        userContainer?.findViewById<ImageView>(R.id.img_icon)?.apply {
            setImageResource(R.drawable.ic_my_location_black_24dp)
            setColorFilter(requireContext().resolveColorAttr(R.attr.accentOneColor))
        }
        userContainer?.findViewById<TextView>(R.id.txt_title)
            ?.setText(R.string.geofences_location_picker_user_location)

        vehicleLocationImageView = vehicleContainerView.findViewById(R.id.img_icon)
        vehicleNameTextView = vehicleContainerView.findViewById(R.id.txt_title)
        vehicleNameTextView.setText(R.string.parking_location_picker_vehicle_location)

        // hide the gas station options
        if (!showGasStationOptions) {
            view.findViewById<View>(R.id.container_gas_station_options).visibility = View.GONE
        }

        // Create the dialog
        return AlertDialog.Builder(context, R.style.AppTheme_Dialog_Fullscreen_Default)
            .setView(view)
            .create()
            .apply {
                // Keyboard, cursor and the user-location check wait for onShow because the views
                // are not attached until the dialog is shown.
                setOnShowListener(this@LocationPickerDialogFragment)
            }
    }

    override fun onShow(dialog: DialogInterface) {
        // Put the cursor at the end of the text
        editText?.setSelection(editText?.text?.length ?: 0)

        // Show the keyboard
        editText?.let { ViewUtils.showSoftKeyboard(it) }

        // Set the visibility of the gps location button
        setUserContainerVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels all pending Places jobs so their callbacks do not touch views after the view is
        // destroyed.
        fetchAutoCompleteResultJob?.cancel()
        batchPlacesJob?.cancel()
        fetchPlaceJob?.cancel()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_user_location -> {
                // Get current location address
                selectLocation(userLocation)
            }
            R.id.container_vehicle_location -> {
                // select the vehicle location
                selectLocation(vehicleLocation)
            }
            else -> {
                // Anything else that reaches this listener, such as the toolbar's navigation
                // button, closes the dialog without a result.
                dismiss()
            }
        }
    }

    override fun onAddressItemClicked(historySearchable: HistorySearchable) {
        // The chosen entry is moved to the top of the history before the result is returned.
        historyViewModel.moveToTop(historySearchable)
        when (historySearchable.getType()) {
            HistorySearchable.SearchHistoryType.Gas -> {
                // Picking a gas entry dismisses the dialog and opens the station's details when
                // the gas stations screen hosts the picker.
                val host = activity as? GasStationsActivityV2
                dismiss()
                val history = historySearchable as HistoryGasStation
                host?.openGasStationDetails(history.gasStation, history.price ?: "")
            }
            HistorySearchable.SearchHistoryType.Place -> {
                // Place entries are assumed to be PlaceWrapper instances; any other type throws
                // ClassCastException.
                val wrappedAddress = historySearchable as PlaceWrapper
                onLocationSelected(wrappedAddress.location, wrappedAddress.fullAddress)
            }
        }
    }

    override fun onMoreItemClicked(view: View) {
        ViewUtils.closeSoftKeyboard(view)
        historySearchAdapter?.setHistoryState(HistorySearchAdapter.HistoryState.EXPANDED)
    }

    override fun onAutoCompletePredictionSuccess(addresses: List<AutocompletePrediction>) {
        errorTextView?.visibility = View.GONE
        val list = addresses.map {
            WrappedAutocompletePrediction(it)
        }
        // The user location is preferred for place details; the vehicle location, then the map
        // center, are the fallbacks. With none of them, predictions are never shown, because the
        // adapter is only filled by onBatchPlaceLookupSuccess.
        val fetchLocation = userLocation?.let {
            LatLng(it.latitude, it.longitude)
        } ?: vehicleLocation ?: centerLocation

        fetchLocation?.let {
            // A new prediction list cancels the batch still running for the previous list.
            batchPlacesJob?.cancel()
            batchPlacesJob = placesRepository.batchPlaces(list, it)
        }
    }

    override fun onAutoCompletePredictionError(error: String) {
        Log.w(TAG, error)

        // Clears the suggestions so results from an earlier query are not left showing next to the
        // error.
        editTextAdapter?.setAutocompletePredictionList(null)

        // The error text is only shown when the gas station options are enabled; otherwise the
        // failure is only logged.
        if (showGasStationOptions) {
            errorTextView?.visibility = View.VISIBLE
            errorTextView?.setText(R.string.geofences_location_picker_location_list_fetch_error)
        }
    }

    override fun onPlaceLookupSuccess(place: Place) {
        // Only a place looked up from a prediction is saved to history; current-location and
        // vehicle picks are not.
        addSearchInput(PlaceWrapper(place))

        // The string template turns a null address into the text "null" instead of passing null.
        onLocationSelected(place.latLng, "${place.address}")
    }

    override fun onPlaceLookupError(error: String) {
        Log.w(TAG, error)

        if (showGasStationOptions) {
            errorTextView?.visibility = View.VISIBLE
            errorTextView?.setText(R.string.geofences_location_picker_place_id_fetch_error)
        }
    }

    override fun onBatchPlaceLookupSuccess(places: List<WrappedAutocompletePrediction>) {
        // An empty batch leaves the previous suggestions in place instead of clearing them.
        if (places.isNotEmpty()) {
            editTextAdapter?.setAutocompletePredictionList(places)
        }
    }

    /**
     * Called when reverse geocoding finishes; selects the location if an address was found.
     *
     * @param address the reverse geocoded address formatted into a string, null if no results
     * @param latLng the original latitude longitude value
     */
    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        // When reverse geocoding finds no address, the dialog stays open with no result and no
        // error shown.
        if (address != null)
            onLocationSelected(latLng, address)
    }

    private fun onLocationSelected(location: LatLng?, address: String?) {
        errorTextView?.visibility = View.GONE

        val data = Intent().apply {
            putExtra(EXTRA_LAT_LNG, location)
            putExtra(EXTRA_ADDRESS, address)
        }
        // The result is delivered before dismiss so the caller gets it while the fragment is still
        // attached.
        onResult(Activity.RESULT_OK, data)
        dismiss()
    }

    /**
     * Calls the task to reverse geocode the lat lng and returns the full found address via interface callback.
     */
    private fun selectLocation(latLng: LatLng?) {
        // A null location, such as no user fix, makes the tap do nothing.
        latLng?.let {
            ReverseGeocoderAsyncTask(this, context = requireContext(), latLng = it).execute()
        }
    }

    private fun addSearchInput(address: PlaceWrapper) {
        // don't commit the gas search to the standard search history
        if ((activity as SearchHistoryRepository?)?.searchHistoryStoringPreference == Preference.GAS_STATIONS_HISTORY) {
            return
        }
        historyViewModel.toHistory(address)
    }

    private fun setUserContainerVisibility() {
        // Only show the gps location button if location permissions are granted and location is enabled
        val hasLocationPermission = PermissionUtils.hasLocationPermissions(requireContext())
        // The permission check uses requireContext and throws when detached; only the visibility
        // change is guarded by the context check.
        context?.let { context ->
            if (hasLocationPermission && LocationUtils.isLocationManagerEnabled(context)) {
                userContainer?.visibility = View.VISIBLE
            } else {
                userContainer?.visibility = View.GONE
            }
        }
    }

    /**
     * Callbacks for the decorated vehicle loader.
     */
    private val vehicleLoaderCallbacks = object : LoaderManager.LoaderCallbacks<DecoratedVehicle> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<DecoratedVehicle> {
            return DecoratedVehicleLoader(requireContext(), vehicleId)
        }

        override fun onLoadFinished(loader: Loader<DecoratedVehicle>, data: DecoratedVehicle?) {
            showDecoratedVehicleIcon(data)
        }

        override fun onLoaderReset(loader: Loader<DecoratedVehicle>) {
        }
    }

    /**
     * Shows the icon for the decorated vehicle.
     *
     * @param decoratedVehicle the decorated vehicle to show the icon for
     */
    private fun showDecoratedVehicleIcon(decoratedVehicle: DecoratedVehicle?) {
        // With no decoration, a generic car icon is shown and the vehicle title keeps its default
        // text.
        if (decoratedVehicle?.decoration == null) {
            vehicleLocationImageView.setImageResource(R.drawable.ic_directions_car_black_24dp)
            context?.apply {
                vehicleLocationImageView.setColorFilter(ContextCompat.getColor(this, R.color.white_two))
            }
            return
        }

        context?.let { context ->
            decoratedVehicle.decoration?.let { decoration ->
                vehicleNameTextView.setText(VehicleUtils.normalizeVehicleName(requireContext(), decoratedVehicle.vehicle))
                val bgColor = ContextCompat.getColor(
                    context,
                    decoration.color!!.getColorId(context)
                )

                val bgDrawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_circle_solid_black
                )!!.mutate().also {
                    it.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP)
                }

                vehicleLocationImageView.background = bgDrawable
                vehicleLocationImageView.setImageResource(decoration.model!!.onlineIconId)
                vehicleLocationImageView.visibility = View.VISIBLE
            }
        }
    }
}
