/*
 * Drives the history part of a location picker. It binds a recycler of past addresses to a history
 * view model built from the hosting activity, and it manages two shortcut rows for the user's
 * location and the vehicle's location. Recent history flows from the view model's observed deque
 * into the adapter. A tapped history item is pushed back into the view model and then forwarded to
 * the events callback. A tap on the "more" row expands the list before it is forwarded. Taps on
 * the shortcut rows reach the callback through onClick, but only after the matching setup method
 * has shown the row and registered this presenter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistorySearchable
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryViewModel
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque

/**
 * The activity must also implement SearchHistoryRepository and LifecycleOwner, since init casts it
 * to both, and root must contain every view looked up below.
 */
class LocationHistoryPresenter(root: View, activity: AppCompatActivity, onLocationHistoryEvents: OnLocationHistoryEvents) :
    LocationPickerHistorySearchAdapter.OnMoreItemClicked,
    LocationPickerHistorySearchAdapter.OnHistoryItemClicked,
    View.OnClickListener {

    private val context: Context = root.context
    private val historyContainer: View = root.findViewById(R.id.container_history)
    private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_history_search)
    private val userSearchLocationContainer: View =
        root.findViewById(R.id.container_user_location)
    private val vehicleSearchLocationContainer: View =
        root.findViewById(R.id.container_vehicle_location)
    private var historySearchAdapter: LocationPickerHistorySearchAdapter? = null

    private val onLocationHistoryEvents: OnLocationHistoryEvents
    private val historyViewModel: HistoryViewModel

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)

        this.historySearchAdapter = LocationPickerHistorySearchAdapter(this.context, ArrayList())

        // Throws ClassCastException unless the activity implements SearchHistoryRepository.
        this.historyViewModel = HistoryViewModel.create(activity as SearchHistoryRepository)
        // Each emitted deque replaces the adapter's whole list. The cast requires the emitted
        // deque to be a LinkedBlockingDeque, or it fails at runtime.
        historyViewModel.recentHistoryDeque.observe(activity as LifecycleOwner, Observer { historyPlaceDeque: Deque<HistorySearchable> ->

            historySearchAdapter?.setHistoryAddresses(historyPlaceDeque as LinkedBlockingDeque<PlaceWrapper>)
        })

        // Listeners are set before the adapter is attached because onBindViewHolder only wires
        // clicks for listeners that are already present.
        this.historySearchAdapter?.setOnHistoryItemClickedListener(this)
        this.historySearchAdapter?.setOnMoreItemClickedListener(this)
        recyclerView.adapter = historySearchAdapter

        this.onLocationHistoryEvents = onLocationHistoryEvents
    }

    fun hide() {
        historyContainer.visibility = View.GONE
    }

    fun show() {
        historyContainer.visibility = View.VISIBLE
    }

    fun addSearchInput(address: PlaceWrapper) {
        historyViewModel.toHistory(address as HistorySearchable)
    }

    /**
     * Expands the list so every address shows, then lets the callback react to the same click.
     */
    override fun onMoreItemClicked(view: View) {
        if (historySearchAdapter != null) {
            historySearchAdapter?.setState(LocationPickerHistorySearchAdapter.HistoryState.EXPANDED)
        }
        onLocationHistoryEvents.onMoreItemClicked(view)
    }

    /**
     * A tapped history entry is recorded into history again before the callback learns of the
     * selection.
     */
    override fun onAddressItemClicked(s: PlaceWrapper) {
        this.addSearchInput(s)
        this.onLocationHistoryEvents.onAddressItemClicked(s)
    }

    /**
     * Only the two shortcut containers register this listener. Any other id is ignored, and a null
     * view throws.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.container_user_location -> {
                this.onLocationHistoryEvents.onUserLocationClicked()
            }
            R.id.container_vehicle_location -> {
                this.onLocationHistoryEvents.onVehicleLocationClicked()
            }
        }
    }

    /**
     * Shows the user-location row with the my-location icon, tinted with the theme's primary
     * color, and its title. Its clicks are routed to onClick.
     */
    fun setupSearchUserLocationViews() {
        userSearchLocationContainer.visibility = View.VISIBLE
        val imgUserLocationIcon: ImageView =
            userSearchLocationContainer.findViewById(R.id.img_icon)
        imgUserLocationIcon.setImageResource(R.drawable.ic_my_location_black_24dp)
        imgUserLocationIcon.setColorFilter(
            context.resolveColorAttr(
                R.attr.colorPrimary
            )
        )

        val txtUserLocationTitle: TextView =
            userSearchLocationContainer.findViewById(R.id.txt_title)
        txtUserLocationTitle.setText(R.string.parking_location_picker_user_location)

        userSearchLocationContainer.setOnClickListener(this)
    }

    /**
     * Shows the vehicle row with a generic title. With a vehicle, the title becomes the vehicle's
     * name or the unnamed label, and the icon and its background reflect online or offline state.
     * Without a vehicle, the icon is left as the layout sets it.
     */
    fun setupSearchVehicleLocationViews(decoratedVehicle: DecoratedVehicle?) {
        vehicleSearchLocationContainer.visibility = View.VISIBLE
        vehicleSearchLocationContainer.setOnClickListener(this)
        val imgVehicleLocationIcon: ImageView =
            vehicleSearchLocationContainer.findViewById(R.id.img_icon)
        val titleVehicle = vehicleSearchLocationContainer.findViewById<TextView>(R.id.txt_title)
        titleVehicle.setText(R.string.parking_location_picker_vehicle_location)
        if (decoratedVehicle != null) {
            val vehicleNameTxt = decoratedVehicle.vehicle.name ?: context.getString(R.string.unnamed_vehicle)
            titleVehicle.text = vehicleNameTxt

            val vState = VehicleState.fromVehicle(context, decoratedVehicle.vehicle)
            val isOfflineState = VehicleUtils.isOfflineState(vState)

            // Both the decoration's color and its model must be present, or a missing one throws
            // here.
            val vehicleColor = decoratedVehicle.decoration?.color?.getColorId(context)!!
            val vehicleModel = decoratedVehicle.decoration?.model!!
            // An offline vehicle gets the model's offline icon and, below, a warm grey background
            // instead of the vehicle color.
            val vehicleIconModel =
                if (isOfflineState) vehicleModel.offlineIconId else vehicleModel.onlineIconId

            imgVehicleLocationIcon.setImageResource(vehicleIconModel)
            val iconBackground =
                vehicleSearchLocationContainer.findViewById<ImageView>(R.id.img_icon_background)
            iconBackground.setColorFilter(ContextCompat.getColor(context, if (isOfflineState) R.color.warm_grey else vehicleColor))
        }
    }

    interface OnLocationHistoryEvents :
        LocationPickerHistorySearchAdapter.OnHistoryItemClicked,
        LocationPickerHistorySearchAdapter.OnMoreItemClicked {
        fun onUserLocationClicked()
        fun onVehicleLocationClicked()
        fun onLocationSelected(address: PlaceWrapper)
    }
}
