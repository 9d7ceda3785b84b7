/*
 * Shows a paged list of appointments in a RecyclerView, with a swipe-refresh layout and an
 * empty-state view. The constructor wraps an AppointmentsListAdapter in an
 * AppointmentsPagingAdapter and binds a PagingScrollListener that forwards next-page requests to
 * the listener. displayAppointments then sorts each batch, inserts the section headers and hands
 * the flat list to the paging adapter.
 */
package io.moj.mobile.android.motion.ui.features.common.appointments

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Appointment
import io.moj.mobile.android.motion.ui.shared.PagingScrollListener

class AppointmentsListPresenter(root: View, listener: AppointmentsListAdapter.AppointmentsListListener) {

    private val recycler: RecyclerView = root.findViewById(R.id.list_appointments)
    private val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)
    private val emptyContainer: View = root.findViewById(R.id.container_empty)

    private val context: Context = root.context
    private val pagingAdapter: AppointmentsPagingAdapter

    var paginator: PagingScrollListener

    init {
        val adapter = AppointmentsListAdapter(context, listener)
        pagingAdapter = AppointmentsPagingAdapter(adapter)
        pagingAdapter.setOnTimelineClickListener(listener)
        recycler.layoutManager = LinearLayoutManager(root.context)
        recycler.adapter = pagingAdapter
        // The scroll listener only relays page requests; loading the data and calling
        // displayAppointments again is left to the listener.
        paginator = object : PagingScrollListener() {
            override fun onNextPage() {
                listener.onNextPage()
            }
        }
        paginator.bind(recycler, pagingAdapter, swipeRefreshLayout)
    }

    fun displayAppointments(appointmentList: List<Appointment>?) {
        // Null and empty input both switch to the empty view and return before setAppointments, so
        // the adapter keeps whatever items it held before.
        if (appointmentList.isNullOrEmpty()) {
            // show empty
            emptyContainer.visibility = View.VISIBLE
            recycler.visibility = View.GONE
            return
        }

        // Build the items, then insert Upcoming and Past headers
        val items = appointmentList
                .sortedByDescending { it.date } // sort by newest
                .map<Appointment, AppointmentListItem> { AppointmentListItem.AppointmentItem(it) }
                .toMutableList()

        emptyContainer.visibility = View.GONE
        recycler.visibility = View.VISIBLE

        // Both indexes are taken from the sorted list before any header is inserted.
        val firstUpcomingIndex = items.indexOfFirst { it is AppointmentListItem.AppointmentItem && it.isUpcoming() }
        val firstPastIndex = items.indexOfFirst { it is AppointmentListItem.AppointmentItem && it.isPast() }

        // Example: the sorted list [U, U, P] gives indexes 0 and 2. The Upcoming header goes in at
        // 0, which moves the past block to 3, so the divider and Past header land there: [H, U, U,
        // D, H, P].
        if (firstUpcomingIndex >= 0) {
            items.add(firstUpcomingIndex, AppointmentListItem.HeaderItem(upcomingTitle))
        }
        if (firstPastIndex >= 0) {
            // the upcoming header shifts the past items when it was inserted before them
            items.addAll(firstPastIndex + if (firstUpcomingIndex in 0..firstPastIndex) 1 else 0, listOf(
                    AppointmentListItem.DividerItem,
                    AppointmentListItem.HeaderItem(pastTitle)))
        }

        // The list passed on already contains the headers and the divider as ordinary items.
        pagingAdapter.setAppointments(items)
    }

    /**
     * Both titles are string resource IDs, not resolved text.
     */
    private val upcomingTitle
        get() = R.string.appointments_upcoming

    private val pastTitle
        get() = R.string.appointments_past
}
