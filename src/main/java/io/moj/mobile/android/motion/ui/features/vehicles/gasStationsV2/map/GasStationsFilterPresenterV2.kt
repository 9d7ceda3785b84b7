/*
 * Binds the location and fuel-type labels of a filter bar and turns taps on them into dialog
 * requests for the listener. Construction shows the currently selected location and filter and
 * hides the by-price label; updateLocation and updateFilter later change the shown text and the
 * stored value together.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationLocation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.GasStationsListPresenterV2

class GasStationsFilterPresenterV2(
    val view: View,
    private val showDialogClickListener: GasStationsListPresenterV2.OnShowDialogClickListener
) : View.OnClickListener {

    /**
     * Assigned in init through updateFilter, so it is set once construction finishes; location is
     * assigned the same way.
     */
    lateinit var filter: GasStationsFilter
    lateinit var location: GasStationLocation

    override fun onClick(view: View) {
        // Dialog type: 1 for the fuel type, 2 for the location
        when (view.id) {
            R.id.locationTextView -> showDialogClickListener.onShowDialog(2)
            R.id.fuelTypeTextView -> showDialogClickListener.onShowDialog(1)
        }
    }

    /**
     * Runs after the property declarations above, so both lateinit fields are assigned before any
     * caller can read them.
     */
    init {
        updateLocation(GasStationLocation.selectedLocation)
        updateFilter(GasStationsFilter.selectedFilter)
        view.findViewById<TextView>(R.id.byPriceTextView).visibility = View.GONE
    }

    fun updateLocation(location: GasStationLocation) {
        this.location = location
        // The click listener is attached again on each update, which only replaces the same
        // listener.
        view.findViewById<TextView>(R.id.locationTextView).apply {
            text = context.getString(location.displayedRes)
            setOnClickListener(this@GasStationsFilterPresenterV2)
        }
    }

    fun updateFilter(filter: GasStationsFilter) {
        this.filter = filter
        view.findViewById<TextView>(R.id.fuelTypeTextView).apply {
            text = context.getString(filter.nameRes)
            setOnClickListener(this@GasStationsFilterPresenterV2)
        }
    }
}
