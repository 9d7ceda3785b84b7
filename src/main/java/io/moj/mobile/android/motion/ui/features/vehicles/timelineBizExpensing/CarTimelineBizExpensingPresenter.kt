/*
 * Owns the timeline list: it builds the adapter and a footer-based paging scroll listener over the
 * root view's recycler and refresh layout. Incoming items are sorted newest first and transformed
 * before they reach the adapter. Scroll paging calls back into Listener.onNextPage. onPageComplete
 * and onPagingFailure tell the paginator the outcome and stop the refresh spinner. Item clicks
 * from the adapter are forwarded to the same Listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.ItemClickListener
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.OnFocusChangeListener

class CarTimelineBizExpensingPresenter(
    root: View,
    private val listener: Listener,
    tripCompleteClickListener: BizExpensingTimelinePagerAdapter.OnTripViewsClickListener,
    val filter: Boolean = false,
    focusChangeListener: OnFocusChangeListener

) : ItemClickListener {

    private val context: Context = root.context
    /**
     * The root view must contain recycler_view and refresh_layout, because both are looked up here
     * during construction.
     */
    private var recycler: RecyclerView = root.findViewById(R.id.recycler_view)
    var swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var adapterDelegate: BizExpensingTimelinePagerAdapter
    private lateinit var paginator: BizExpensingPagingFooterScrollListener

    init {
        recycler.layoutManager = LinearLayoutManager(context)
        val itemClickListener: ItemClickListener = this
        // The adapter must exist before the paginator is bound, since bind takes it as an
        // argument.
        adapterDelegate = BizExpensingTimelinePagerAdapter(context, itemClickListener, tripCompleteClickListener,focusChangeListener)
        recycler.adapter = adapterDelegate


        paginator = object : BizExpensingPagingFooterScrollListener() {
            override fun onNextPage() {
                // Scrolling to the footer asks the owner for the next page. In the fragment this
                // calls loadApiTimeline.
                this@CarTimelineBizExpensingPresenter.listener.onNextPage()
            }
        }
        paginator.bind(recycler, adapterDelegate, swipeRefreshLayout)
    }

    interface Listener {
        fun onItemClicked(timelineItem: TimelineItem)
        fun onNextPage()
    }

    fun setTrip(tripModel: Trip?) {
    }

    fun notifyAdapter() {
        adapterDelegate.notifyDataSetChanged()
    }

    override fun onItemClicked(timelineItem: TimelineItem) {
        listener.onItemClicked(timelineItem)
    }

    fun setTimeline(timeline: List<TimelineItemWithTrip>) {
        // Items are sorted by published descending before the transform; for example, published
        // values 10, 30 and 20 arrive in the order 30, 20, 10.
        adapterDelegate.setItems(adapterDelegate.timelineTransformer.transform(timeline.sortedByDescending { it.published }).toMutableList())
    }

    fun setVehicle(vehicle: Vehicle) {
        adapterDelegate.setVehicle(vehicle)
    }

    fun onPageComplete(hasMore: Boolean) {
        // The paginator is told first whether more pages exist, and only then is the spinner
        // stopped.
        paginator.onPageComplete(hasMore)
        updateRefreshingStatus()
    }

    private fun updateRefreshingStatus() {
        // The spinner is cleared whatever the outcome, on both success and failure.
        swipeRefreshLayout.isRefreshing = false
    }

    fun onPagingFailure() {
        paginator.onPagingFailure()
        updateRefreshingStatus()
    }

    fun getTimelineItemsSize(): Int {
        // Returns the adapter's item count, which counts the rows after the transform rather than
        // the raw input list.
        return adapterDelegate.itemCount
    }
}
