/*
 * Wires the RecyclerView in the given root to a TimelinePagerAdapter and a paging scroll listener,
 * then relays item clicks and next-page requests to the Listener. Callers push data in through
 * setTimeline and setVehicle. When a page load ends, they call onPageComplete or onPagingFailure,
 * which pass the outcome to the paginator and stop the swipe-refresh spinner. The recycler,
 * adapter and paginator are created once in init and shared by every later call.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem

/**
 * root must contain views with ids recycler_view and refresh_layout, since init looks both up and
 * uses them without checks.
 */
class CarTimelinePresenter(root: View, private val listener: Listener, tripCompleteClickListener: TimelinePagerAdapter.OnTripViewsClickListener) : TimelinePagerAdapter.OnItemClickListener {
    private val context: Context

    private val recycler: RecyclerView
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    private val adapterDelegate: TimelinePagerAdapter
    /**
     * Assigned in init, so the non-null assertions on it below hold once construction has
     * finished.
     */
    private var paginator: PagingFooterScrollListener? = null

    init {
        context = root.context
        recycler = root.findViewById(R.id.recycler_view)
        swipeRefreshLayout = root.findViewById(R.id.refresh_layout)
        recycler.layoutManager = LinearLayoutManager(context)
        adapterDelegate = TimelinePagerAdapter(context, this, tripCompleteClickListener)
        recycler.adapter = adapterDelegate
        // The paginator only signals the need for another page; the loading itself is left to the
        // Listener, which must later call onPageComplete or onPagingFailure.
        paginator = object : PagingFooterScrollListener() {
            override fun onNextPage() {
                listener.onNextPage()
            }
        }
        // Bound after the layout manager and adapter are attached, so the paginator receives the
        // same adapter and refresh layout the recycler is using.
        paginator!!.bind(recycler, adapterDelegate, swipeRefreshLayout)
    }

    override fun onItemClicked(timelineItem: TimelineItem) {
        listener.onItemClicked(timelineItem)
    }

    fun notifyAdapter() {
        adapterDelegate.notifyDataSetChanged()
    }

    fun setTimeline(timeline: List<TimelineItem>) {
        // Raw items are turned into header and row models before reaching the adapter; for
        // example, three items falling on two formatted dates become five models, two headers plus
        // three rows.
        adapterDelegate.setItems(adapterDelegate.timelineTransformer.transform(timeline).toMutableList())
    }

    fun onPageComplete(hasMore: Boolean) {
        paginator!!.onPageComplete(hasMore)
        updateRefreshingStatus()
    }

    private fun updateRefreshingStatus() {
        // The spinner is cleared after both success and failure; this requires refresh_layout to
        // have been found, or the assertion throws.
        swipeRefreshLayout!!.isRefreshing = false
    }

    fun onPagingFailure() {
        paginator!!.onPagingFailure()
        updateRefreshingStatus()
    }

    interface Listener {
        fun onItemClicked(timelineItem: TimelineItem)
        fun onWasDriverClicked(tripId: String, enabled: Boolean)
        fun onNextPage()
    }

    val timelineItemsSize: Int
        get() = adapterDelegate.itemCount

    fun setVehicle(vehicle: Vehicle?) {
        adapterDelegate.setVehicle(vehicle)
    }

    fun setTrip(trip: Trip?) {}
}
