/*
 * Renders a completed-trip timeline card that lists the trip's embedded events in a nested
 * RecyclerView. The delegate claims event models, inflates its layout, and defers each bind by 100
 * ms through a Handler. Each holder builds its nested list and sublist adapter once, when it is
 * constructed, and registers itself as the sublist's click listener. On bind it either hides the
 * list and shows a no-events label, or passes the embedded items to the sublist adapter.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.ui.widget.DividerItemDecoration

class BizExpensingTripCompletedEventsAdapter(
        context: Context,
        private val itemClickListener: ItemClickListener,
        internal val onItemStateChangedListener: OnItemStateChangedListener
) : AdapterDelegate(context) {

    /**
     * Matches by model type only, and the position is not used.
     */
    override fun isForViewType(item: ItemModel, position: Int): Boolean =
            item is TimelineListItemModel.TimelineItemEventModel

    override val viewType: Int get() =
            R.layout.item_car_timeline_biz_expensing_trip_completed_events_mode

    /**
     * The view is inflated unattached, because RecyclerView attaches it. The holder builds its
     * nested event list during construction.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            LayoutInflater.from(parent.context).inflate(viewType, parent, false).run {
                TripCompletedEventsViewHolder(this@run, itemClickListener)
            }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
            (item as TimelineListItemModel.TimelineItemEventModel).timelineItem.run {

                // A new Handler on the calling thread's looper runs the bind 100 ms after this
                // method returns. Until then the holder keeps the contents it was last bound with.
                Handler().postDelayed({
                    (viewHolder as TripCompletedEventsViewHolder).bind(this, true, onItemStateChangedListener)
                }, 100)

            }
    }

    inner class TripCompletedEventsViewHolder(itemView: View, itemClickListener: ItemClickListener) : TripCompletedViewHolder(itemView, itemClickListener), View.OnClickListener, ItemClickListener {

        private val tripEventsLabel: TextView = itemView.findViewById(R.id.tag_trip_label)

        /**
         * The layout manager and divider are added once per holder. Adding them in bind would
         * stack another divider on every rebind.
         */
        private val eventRecyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_timeline_events).apply {
            layoutManager = LinearLayoutManager(itemView.context)
            addItemDecoration(DividerItemDecoration(itemView.context))
        }

        /**
         * The holder registers itself, so taps on sublist rows are delivered to this holder as an
         * ItemClickListener.
         */
        private val eventListAdapter = BizExpensingTripCompletedEventsSublistAdapter().apply {
            setOnTimelineClickListener(this@TripCompletedEventsViewHolder)
        }

        init {
            // The adapter is attached once, and later binds only replace its data through
            // setTimeline.
            eventRecyclerView.adapter = eventListAdapter
        }

        override fun bind(timelineItem: TimelineItemWithTrip, hideDate: Boolean, listener: OnItemStateChangedListener) {

            super.bind(timelineItem, hideDate, listener)

            // A null list and an empty list take the same path. Visibility is set in both branches
            // so that a recycled holder becomes visible again when it later gets events.
            if (timelineItem.embeddedItems.isNullOrEmpty()) {
                eventRecyclerView.visibility = View.GONE
                tripEventsLabel.setText(R.string.vehicle_trip_timeline_trip_no_events)

            } else {
                eventRecyclerView.visibility = View.VISIBLE
                tripEventsLabel.setText(R.string.vehicle_trip_timeline_trip_event)
                // Reached only with a non-empty list, and it replaces whatever events the sublist
                // adapter held from a previous bind.
                eventListAdapter.setTimeline(timelineItem.embeddedItems)
            }
        }
    }

}
