/*
 * Lets the user pick a roadside-assistance location on the map, either by searching places from
 * the action-bar search view or by tapping the user-location and vehicle-location shortcuts the
 * history presenter shows. Typed text is debounced and sent to PlacesRepository as an autocomplete
 * query biased to the current map center, and the results fill the dropdown adapter. Picking a
 * prediction starts a place lookup; on success the place is added to history, marked on the map
 * and passed to onLocation. Done writes the map center into the activity intent and pops back.
 * Each fetch job replaces and cancels the previous one, and both are cancelled in onDestroyView.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.SearchView

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.feature.places.PlacesRepository
import io.moj.mobile.android.motion.data.feature.places.WrappedAutocompletePrediction
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.RoadsideAssistanceActivity
import io.moj.mobile.android.motion.ui.widget.QueueableTextWatcher
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.view.ViewUtils

import kotlinx.coroutines.Job

class ConfirmAnotherLocationFragment : ConfirmLocationFragment(),
    LocationPickerHistorySearchAdapter.OnHistoryItemClicked, SearchView.OnCloseListener,
    LocationPickerHistorySearchAdapter.OnMoreItemClicked, LocationHistoryPresenter.OnLocationHistoryEvents, PlacesRepository.PlacesRepositoryListener {
    /**
     * Despite its name this holds the SearchView itself. It is only assigned in
     * onCreateOptionsMenu, so closeSearch and the Done handler throw if they run before the menu
     * is inflated.
     */
    private lateinit var searchViewMenuItem: SearchView
    private lateinit var locationHistoryPresenter: LocationHistoryPresenter
    private lateinit var placesRepository: PlacesRepository
    private var searchAutocompleteAdapter: LocationPickerAddressAutoCompleteAdapter? = null

    /**
     * At most one request of each kind is in flight: starting a new one cancels the old, so a slow
     * earlier request cannot overwrite newer results.
     */
    private var fetchAutoCompleteResultJob: Job? = null
    private var fetchPlaceJob: Job? = null

    companion object {
        private const val EXTRA_RESULT = "EXTRA_RESULT"

        private val TAG: String = ConfirmAnotherLocationFragment::class.java.simpleName

        fun newInstance(allstateRequest: AllstateRequest): ConfirmAnotherLocationFragment {
            val fragment = ConfirmAnotherLocationFragment()
            fragment.arguments = newArguments(allstateRequest)
            return fragment
        }
    }

    override val titleResId: Int
        get() = R.string.allstate_confirm_edit_location_title

    override val menuResource: Int
        get() = R.menu.menu_search_done

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenters below are built on this view, so a null from the base class is not
        // tolerated here.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val activity = activity as RoadsideAssistanceActivity
        locationHistoryPresenter = LocationHistoryPresenter(view, activity, this)
        placesRepository = PlacesRepository(requireContext(), this)

        // This must follow the presenter creation above because both setup calls go through
        // locationHistoryPresenter.
        setupUserVehicleLocationViews()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops pending requests so their results are not delivered to the listener methods below
        // after the view is gone.
        fetchAutoCompleteResultJob?.cancel()
        fetchPlaceJob?.cancel()
    }

    private fun setupUserVehicleLocationViews() {
        setupUserLocationSearchView()
        setupVehicleSearchView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val menuItem = menu.findItem(R.id.action_search)
        searchViewMenuItem = menuItem.actionView as SearchView
        searchViewMenuItem.setOnSearchClickListener(this)
        searchViewMenuItem.setOnCloseListener(this)

        val autoCompleteTextView: AutoCompleteTextView = searchViewMenuItem.findViewById(R.id.search_src_text)
        // Stays null when there is no context; the item click and prediction callbacks use !! and
        // would then throw.
        searchAutocompleteAdapter = context?.let { LocationPickerAddressAutoCompleteAdapter(it) }
        autoCompleteTextView.setAdapter(searchAutocompleteAdapter)
        autoCompleteTextView.addTextChangedListener(object : QueueableTextWatcher() {
            override fun afterTextChangedDebounced(input: String) {
                // If the map has no center yet, the input is ignored and no query is sent.
                val mapCenter = mapPresenter.getMapCenter()
                if (mapCenter != null) {
                    fetchAutoCompleteResultJob?.cancel()
                    fetchAutoCompleteResultJob = placesRepository.fetchAutoCompletePredictions(
                        input,
                        mapCenter
                    )
                }
            }
        })
        autoCompleteTextView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = searchAutocompleteAdapter!!.getItem(position)
                // Passing null asks for the prediction text without a highlight style.
                autoCompleteTextView.setText(item.getFullText(null))

                fetchPlaceJob?.cancel()
                fetchPlaceJob = placesRepository.fetchPlace(item.placeId)
            }
        }

        searchViewMenuItem.queryHint = context?.getString(R.string.allstate_confirm_location_hint)
        searchViewMenuItem.setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.done -> {
                val activity = allstateActivity
                val intent = activity?.intent
                // Stores the current map center, which may be null, on the host activity's intent
                // rather than a fragment result; nothing is written if the activity or its intent
                // is missing.
                intent?.putExtra(EXTRA_RESULT, mapPresenter.getMapCenter())
                parentFragmentManager.popBackStack()
                ViewUtils.closeSoftKeyboard(searchViewMenuItem)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDecoratedVehiclesLoaded(decoratedVehicles: List<DecoratedVehicle>) {
        super.onDecoratedVehiclesLoaded(decoratedVehicles)

        setupVehicleSearchView()
    }

    override fun onUserLocationClicked() {
        closeSearch()

        // With no known user location the map stays where it is, but the search is still closed.
        userLocation?.let { userLocation ->
            mapPresenter.setCenter(userLocation)
        }
    }

    override fun onVehicleLocationClicked() {
        closeSearch()

        // Assumes the request has a vehicle location; setupVehicleSearchView only sets up the
        // vehicle views when it is non-null.
        val vehicleLatitude = allstateRequest!!.vehicleLocation!!.latitude
        val vehicleLongitude = allstateRequest!!.vehicleLocation!!.longitude
        val vehicleLatLng = LatLng(vehicleLatitude, vehicleLongitude)
        mapPresenter.setCenter(vehicleLatLng)
    }

    override fun onMoreItemClicked(view: View) {
        ViewUtils.closeSoftKeyboard(view)
    }

    override fun onClose(): Boolean {
        locationHistoryPresenter.hide()
        // Returning false leaves SearchView's own close handling in place; this only adds hiding
        // the history list.
        return false
    }

    override fun onAddressItemClicked(placeWrapper: PlaceWrapper) {
        onLocationSelected(placeWrapper)
    }

    /**
     * Also reached from onPlaceLookupSuccess. It adds a marker, passes the place to onLocation,
     * then collapses the search UI.
     */
    override fun onLocationSelected(placeWrapper: PlaceWrapper) {
        setMarker(placeWrapper)
        onLocation(placeWrapper)

        closeSearch()
    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            // Opening the search shows the history list, which is hidden again through onClose.
            R.id.action_search -> locationHistoryPresenter.show()
        }
    }

    override fun onAutoCompletePredictionSuccess(addresses: List<AutocompletePrediction>) {
        // Each successful response replaces the dropdown's list rather than appending to it.
        searchAutocompleteAdapter!!.setAutocompletePredictionList(addresses)
    }

    override fun onAutoCompletePredictionError(error: String) {
        Log.w(TAG, error)
    }

    override fun onBatchPlaceLookupSuccess(places: List<WrappedAutocompletePrediction>) {
        /* no-op */
    }

    override fun onPlaceLookupError(error: String) {
        Log.w(TAG, error)
    }

    override fun onPlaceLookupSuccess(place: Place) {
        val placeWrapper = PlaceWrapper(place)
        // The place goes into search history before it is selected, so each successful lookup is
        // recorded even if setting the marker is skipped.
        locationHistoryPresenter.addSearchInput(placeWrapper)

        onLocationSelected(placeWrapper)
    }

    fun setupUserLocationSearchView() {
        // The user-location shortcut is only set up once a user location is known.
        userLocation?.let { locationHistoryPresenter.setupSearchUserLocationViews() }
    }

    /**
     * Also rerun from onDecoratedVehiclesLoaded, because vehicleDecorated may only be available
     * after vehicles load.
     */
    fun setupVehicleSearchView() {
        if (allstateRequest?.vehicleLocation != null) {
            locationHistoryPresenter.setupSearchVehicleLocationViews(vehicleDecorated)
        }
    }

    private fun closeSearch() {
        // Calls onClose directly to hide the history, then collapses the view, empties the query
        // text and drops focus so the keyboard goes away.
        onClose()
        searchViewMenuItem.onActionViewCollapsed()
        searchViewMenuItem.setQuery("", true)
        searchViewMenuItem.clearFocus()
    }

    private fun setMarker(placeWrapper: PlaceWrapper) {
        // Without an attached context, or with a place that has no location, no marker is added.
        val context = context ?: return
        if (null != placeWrapper.location) {
            @ColorInt val accentColor = context.resolveColorAttr(R.attr.accentOneColor)
            val icon = MapMarkerUtils.buildLocationMarker(context, accentColor)
            val location = placeWrapper.location
            // The !! on icon assumes the marker builder always returns a bitmap for this color.
            mapPresenter.appendMarker(VehicleMapPresenter.MarkerLocation(icon!!, location!!))
        }
    }
}
