/*
 * Wires the fragment's RecyclerView to a ServiceScheduleListAdapter with a linear layout and
 * dividers. The list property is forwarded straight to the adapter, so callers never touch the
 * adapter directly. The listener passed in receives row taps.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list

import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.ServiceInterval

/**
 * A presenter for the ServiceScheduleListFragment.
 *
 * @param root The parent view of the fragment.
 */
class ServiceScheduleListPresenter(root: View, listener: ServiceScheduleListAdapter.Listener) {

    /**
     * Has no backing field; both reading and writing go to the adapter, and every write triggers a
     * full redraw.
     */
    var serviceIntervals: List<ServiceInterval>
        get() = adapter.serviceIntervals
        set(value) {
            adapter.serviceIntervals = value
        }

    private val recyclerView: RecyclerView = root.findViewById(R.id.service_schedule_recycler_view)

    private val adapter: ServiceScheduleListAdapter = ServiceScheduleListAdapter(listener)

    /**
     * Runs after recyclerView and adapter are initialized, because property initializers and init
     * blocks execute in declaration order.
     */
    init {
        recyclerView.adapter = adapter

        val layoutManager = LinearLayoutManager(root.context)
        recyclerView.layoutManager = layoutManager
        // The dividers take the layout manager's orientation, so they line up with the direction
        // the list runs.
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, layoutManager.orientation))
    }
}
