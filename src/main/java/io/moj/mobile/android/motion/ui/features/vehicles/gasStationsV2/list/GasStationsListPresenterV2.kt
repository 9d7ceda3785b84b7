/*
 * Drives the gas station list screen. It keeps the current sort, fuel filter and location, and
 * shows each one's label in its header text view. It passes stations and the filter to the list
 * adapter. Taps on the three headers become numeric dialog requests for the listener given at
 * construction, and a tapped station goes to the fragment.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsSort

class GasStationsListPresenterV2(
    val view: View,
    val fragment: GasStationsListFragmentV2,
    private val showDialogClickListener: OnShowDialogClickListener,
) : View.OnClickListener {
    lateinit var sort: GasStationsSort

    lateinit var filter: GasStationsFilter
    /**
     * Stores the filter, gives it to the adapter and shows its name on the fuel type label, so the
     * list and the label always reflect the same choice.
     */
    fun updateFilter(filter: GasStationsFilter) {
        this.filter = filter
        adapter.filter = filter.apply {
            // Inside run, text and context refer to the TextView, and nameRes comes from the
            // filter through apply.
            view.findViewById<TextView>(R.id.fuelTypeTextView).run {
                text = context.getString(nameRes)
                setOnClickListener(this@GasStationsListPresenterV2)
            }
        }
    }

    lateinit var location: GasStationLocation
    fun updateLocation(location: GasStationLocation) {
        this.location = location.apply {
            view.findViewById<TextView>(R.id.locationTextView).run {
                text = context.getString(displayedRes)
                setOnClickListener(this@GasStationsListPresenterV2)
            }
        }
    }

    private val context = view.context
    /**
     * Property initializers and init blocks run in source order, so this must stay above the init
     * block, where updateFilter already uses the adapter.
     */
    private val adapter = GasStationsAdapterV2 { station, price -> fragment.onGasStationClick(station, price) }

    /**
     * Sets the defaults to nearby sort, unleaded filter and vehicle location. Each call also
     * registers this presenter as the click listener for its label.
     */
    init {
        updateSort(GasStationsSort.NEARBY)
        updateFilter(GasStationsFilter.Unleaded)
        updateLocation(GasStationLocation.VEHICLE)
        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    fun updateSort(sort: GasStationsSort) {
        this.sort = sort.apply {
            view.findViewById<TextView>(R.id.byPriceTextView).run {
                text = context.getString(displayedRes)
                setOnClickListener(this@GasStationsListPresenterV2)
            }
        }
    }

    fun updateStations(stations: List<GasStation>) {
        adapter.stations = stations
    }

    /**
     * Dialog type codes are 0 for sort, 1 for fuel type and 2 for location. Clicks on any other
     * view are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.byPriceTextView -> showDialogClickListener.onShowDialog(0)
            R.id.fuelTypeTextView -> showDialogClickListener.onShowDialog(1)
            R.id.locationTextView -> showDialogClickListener.onShowDialog(2)
        }
    }

    fun interface OnShowDialogClickListener {
        fun onShowDialog(type: Int)
    }
}
