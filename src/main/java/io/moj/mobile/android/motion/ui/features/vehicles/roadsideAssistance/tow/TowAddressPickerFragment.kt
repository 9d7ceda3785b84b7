/*
 * Lets the user search for a tow destination and hands the chosen place to the host activity.
 * Typed text goes to PlacesRepository as an autocomplete query near the vehicle's location, and
 * the predictions fill the adapter. Tapping a prediction fetches the full Place, which is passed
 * to the listener only if it has a non-blank address and a location. The vehicle comes from an
 * asset-map loader started in onActivityCreated; until it arrives, typing triggers no search. The
 * two Job fields track in-flight repository work, so each new request cancels the previous one and
 * onDestroyView cancels both.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.loader.AssetDeviceMapLoaderCallbacks
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.BaseAllstateFragment
import io.moj.mobile.android.motion.ui.widget.QueueableTextWatcher
import io.moj.mobile.module.utility.android.extension.hideKeyboard

import kotlinx.coroutines.Job

class TowAddressPickerFragment : BaseAllstateFragment(), TowAddressPickerAdapter.OnItemClickedListener,
        AssetDeviceMapLoaderCallbacks.Listener, PlacesRepository.PlacesRepositoryListener {

    private lateinit var recycler: RecyclerView
    private lateinit var searchEditText: EditText
    private lateinit var adapter: TowAddressPickerAdapter
    private lateinit var placesRepository: PlacesRepository
    /**
     * Stays null until onAssetDeviceMapLoaded finds the asset for the request's vehicleId. While
     * it is null, typing does nothing.
     */
    private var vehicle: DecoratedVehicle? = null

    /**
     * Set only when the host activity implements the interface and cleared on detach. Without it,
     * selections are silently dropped.
     */
    private var listener: OnAddressSelectedListener? = null
    private var allstateRequest: AllstateRequest? = null

    /**
     * These hold the latest repository jobs so a newer request, or view teardown, can cancel the
     * older one.
     */
    private var fetchPlaceJob: Job? = null
    private var fetchAutoCompleteResultJob: Job? = null

    override val titleResId: Int get() = R.string.allstate_confirm_location_hint

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The argument is required: the next line throws if the fragment was built without
        // newArguments. Setting serviceType here marks the request that later goes back through
        // onAddressSelected as a tow.
        allstateRequest = arguments?.getParcelable(ARG_ALLSTATE_REQUEST)
        allstateRequest!!.serviceType = AllstateServiceType.TOW
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_allstate_tow_elsewhere_address_picker, container, false)
        adapter = TowAddressPickerAdapter(requireContext(), this)
        placesRepository = PlacesRepository(requireContext(), this)

        recycler = view.findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter

        searchEditText = view.findViewById(R.id.txt_address)
        searchEditText.addTextChangedListener(object : QueueableTextWatcher() {
            override fun afterTextChangedDebounced(input: String) {
                // If the vehicle, its inner vehicle or its location is null, this input starts no
                // query.
                vehicle?.vehicle?.location?.let {
                    val searchQuery = input
                    val latLng = LatLng(it.lat.toDouble(), it.lng.toDouble())

                    // The previous query's job is cancelled before its reference is replaced, so
                    // it is not left running unreferenced alongside the new one.
                    fetchAutoCompleteResultJob?.cancel()
                    fetchAutoCompleteResultJob = placesRepository.fetchAutoCompletePredictions(searchQuery, latLng)
                }
            }
        })
        return view
    }

    // -----------------------------
    // region Lifecycle
    // -----------------------------
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // LoaderManager reuses an existing loader with this id after recreation and redelivers its
        // data instead of loading again.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_ASSET_DEVICE_MAP, Bundle.EMPTY, AssetDeviceMapLoaderCallbacks(requireContext(), this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = activity
        if (activity is OnAddressSelectedListener) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both jobs end in callbacks that touch the adapter or listener, so they are stopped once
        // the view is gone.
        fetchAutoCompleteResultJob?.cancel()
        fetchPlaceJob?.cancel()
    }
    // endregion Lifecycle

    // -----------------------------
    // region AssetDeviceMapLoaderCallbacks.Listener
    // -----------------------------
    override fun onAssetDeviceMapLoaded(assetDeviceMap: AssetDeviceMap?, isFirstLoad: Boolean) {
        // A null map, null vehicleId or unknown asset leaves vehicle null, which keeps search
        // disabled.
        val asset = assetDeviceMap?.getAsset(allstateRequest?.vehicleId)
        vehicle = asset?.vehicle
    }
    // endregion AssetDeviceMapLoaderCallbacks.Listener

    // -----------------------------
    // region OnItemClickedListener
    // -----------------------------
    override fun onAddressItemClicked(autocompletePrediction: AutocompletePrediction) {
        // The keyboard is hidden first so it does not stay open while the place is fetched. A
        // second tap cancels the first fetch, so only the latest tapped prediction gets looked up.
        activity?.hideKeyboard()
        fetchPlaceJob?.cancel()
        fetchPlaceJob = placesRepository.fetchPlace(autocompletePrediction.placeId)
    }
    // endregion OnItemClickedListener

    // -----------------------------
    // region PlacesRepositoryListener
    // -----------------------------
    override fun onPlaceLookupSuccess(place: Place) {
        val placeWrapper = PlaceWrapper(place)
        // All three checks must pass. For example, a place with a location but a blank address
        // returns here with nothing reported and nothing logged.
        if (allstateRequest != null
                && !placeWrapper.fullAddress.isBlank()
                && placeWrapper.location != null) {

            listener?.let {
                it.onAddressSelected(allstateRequest!!,
                        placeWrapper.fullAddress,
                        placeWrapper.location!!,
                        arguments?.getBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION) ?: false)
            }
        }
    }

    override fun onPlaceLookupError(error: String) {
        Log.w(TAG, error)
    }

    override fun onAutoCompletePredictionSuccess(addresses: List<AutocompletePrediction>) {
        adapter.setHistoryAddresses(addresses)
    }

    override fun onBatchPlaceLookupSuccess(places: List<WrappedAutocompletePrediction>) {}

    override fun onAutoCompletePredictionError(error: String) {
        Log.w(TAG, error)
    }
    // endregion PlacesRepositoryListener

    interface OnAddressSelectedListener {
        fun onAddressSelected(allstateRequest: AllstateRequest, address: String, latLng: LatLng, isModification: Boolean)
    }

    companion object {
        private val TAG = TowAddressPickerFragment::class.java.simpleName
        /**
         * The id only needs to be unique within this fragment's own LoaderManager.
         */
        private const val LOADER_ID_ASSET_DEVICE_MAP = 0
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"
        private const val ARG_ALLSTATE_REQUEST_MODIFICATION = "ARG_ALLSTATE_REQUEST_MODIFICATION"

        /**
         * Builds the bundle that onCreate and onPlaceLookupSuccess read. The keys here must stay
         * in step with those reads.
         */
        fun newArguments(allstateRequest: AllstateRequest, isModification: Boolean): Bundle {
            return Bundle().apply {
                putParcelable(ARG_ALLSTATE_REQUEST, allstateRequest)
                putBoolean(ARG_ALLSTATE_REQUEST_MODIFICATION, isModification)
            }
        }

        /**
         * isModification defaults to false, which is what TowAddressPickerActivity relies on when
         * it calls this with the request alone.
         */
        fun newInstance(allstateRequest: AllstateRequest, isModification: Boolean = false): TowAddressPickerFragment {
            val fragment = TowAddressPickerFragment()
            fragment.arguments = newArguments(allstateRequest, isModification)
            return fragment
        }
    }
}
