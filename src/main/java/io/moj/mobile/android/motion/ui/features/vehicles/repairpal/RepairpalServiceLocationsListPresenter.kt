/*
 * Binds the service-location list to a RecyclerView found in the given root view and relays row
 * taps to an outer listener. The fragment creates one presenter per view and pushes each fetched
 * list through setServiceDescription. The adapter reports selections to this presenter, which
 * forwards them unchanged.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription

class RepairpalServiceLocationsListPresenter(root: View,
                                             val listener: RepairpalServiceLocationsListAdapter.OnItemSelectedListener) :
        RepairpalServiceLocationsListAdapter.OnItemSelectedListener {

    private var recycler: RecyclerView = root.findViewById(R.id.recycler)
    private val adapter = RepairpalServiceLocationsListAdapter(root.context, this)

    init {
        recycler.layoutManager = LinearLayoutManager(root.context)
        recycler.adapter = adapter
        // This stops the list from taking part in nested scrolling with an enclosing scroll
        // container.
        recycler.isNestedScrollingEnabled = false
    }

    override fun onItemSelected(serviceDescription: ServiceDescription) {
        listener.onItemSelected(serviceDescription)
    }

    /**
     * toMutableList hands the adapter its own copy, so the adapter never holds the caller's list.
     */
    fun setServiceDescription(serviceDescriptions: List<ServiceDescription>, origin: LatLng?) =
            adapter.loadList(serviceDescriptions.toMutableList(), origin)
}
