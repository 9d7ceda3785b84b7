/*
 * Drives a horizontal carousel of gas-station cards beneath a map, one card at a time, and keeps
 * it in step with map selections in both directions. When the user swipes and the list comes to
 * rest, the fully visible card is reported through OnSelectionListener. When the map picks a
 * station, setGasStation scrolls the list to that card instead. The scrollFromMap flag keeps these
 * two paths apart, so a scroll started by the map is not reported back as a new selection. Card
 * taps arrive from the adapter through GasStationBottomClickListener and are passed on unchanged.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.map

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list.PriceSummary
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryGasStation

class GasStationsMapBottomSheetPresenterV2(root: View) : GasStationBottomClickListener {

    private val context = root.context
    private val recycler: RecyclerView = root.findViewById(R.id.recycler)
    private val adapter = GasStationBottomSheetAdapterV2(this)
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val gasStations = arrayListOf<GasStation>()
    private var listener: OnSelectionListener? = null
    /**
     * Set by setGasStation and cleared only when the user starts dragging, so every idle state
     * reached after a map-driven scroll is ignored until the next drag.
     */
    private var scrollFromMap: Boolean = false

    interface OnSelectionListener {
        fun onGasStationSelected(gasStation: GasStation)
        fun onGasStationClicked(gasStation: HistoryGasStation)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (scrollFromMap) return
                    // findFirstCompletelyVisibleItemPosition returns a negative value when no card
                    // is fully visible, so position 0 is used in that case.
                    val position = if (layoutManager.findFirstCompletelyVisibleItemPosition()
                        >= 0) layoutManager.findFirstCompletelyVisibleItemPosition() else 0
                    val station = adapter.getItem(position)
                    station?.let { listener?.onGasStationSelected(it) }
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrollFromMap = false
                }
            }
        }
    }

    init {
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recycler)
        recycler.adapter = adapter
        recycler.addOnScrollListener(scrollListener)
        recycler.layoutManager = layoutManager
    }

    override fun onGasStationCardClicked(gasStation: HistoryGasStation) {
        listener?.onGasStationClicked(gasStation)
    }

    fun setGasStation(gasStation: GasStation) {
        scrollFromMap = true
        val position = adapter.getAdapterPositionOfGasStation(gasStation)
        // Posting defers the scroll until the RecyclerView has handled its pending layout, so a
        // call made right after the list changes can still reach the new position.
        recycler.post {
            recycler.smoothScrollToPosition(position)
        }
    }

    fun setListener(listener: OnSelectionListener) {
        this.listener = listener
    }

    fun setGasStations(gasStations: List<GasStation>, filter: GasStationsFilter, priceSummary: PriceSummary) {
        this.gasStations.addAll(gasStations)
        if (this.gasStations.size > 1) {
            this.gasStations.sortBy {
                it.distanceToStation
            }
        }
        adapter.setGasStations(gasStations, filter, priceSummary)
    }

    fun clearGasStations() {
        gasStations.clear()
        adapter.clearGasStations()
    }
}
