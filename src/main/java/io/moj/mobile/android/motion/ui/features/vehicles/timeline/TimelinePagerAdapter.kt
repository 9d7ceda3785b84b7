/*
 * Builds the timeline list adapter from four row delegates and converts raw TimelineItem lists
 * into row models. The transformer groups items by their formatted start date and emits one
 * DateItemModel header followed by one row per item. TRIP_COMPLETED items become
 * TimelineItemModel, and every other type becomes EventItemModel. A single PageLoadingItemModel
 * serves as the paging footer. It is added in init and toggled by hideFooter and showFooter, whose
 * contains checks keep it from appearing twice. setVehicle passes the vehicle to each EventAdapter
 * delegate and then redraws the list.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel.DateItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel.EventItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel.PageLoadingItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel.TimelineItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate.DateAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate.EventAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate.PageLoadingAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate.TripCompleteAdapter
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.RecyclerDelegationAdapter
import io.moj.mobile.android.motion.util.ContentUtils

class TimelinePagerAdapter(context: Context, itemClickListener: OnItemClickListener, listener: OnTripViewsClickListener) : RecyclerDelegationAdapter(context) {

    // Groups items by their formatted trip date, emitting a date header before each group
    val timelineTransformer: Transform<TimelineItem> = object : Transform<TimelineItem> {
        override fun transform(items: List<TimelineItem>): List<ItemModel> {
            val result: MutableList<ItemModel> = ArrayList()
            // groupBy keeps keys in first-seen order and merges matching items wherever they sit;
            // for input dated A, B, A the output is header A, item 1, item 3, header B, item 2.
            val monthTargets = items
                    .groupBy { ContentUtils.formatTripDate(context, it.startTimeAsLong) }

            // map is used only to append to result; the lists it returns are not used.
            monthTargets.entries.map { entry ->

                result.add(DateItemModel().apply {
                    formattedDate = entry.key
                })

                entry.value.map {
                    result.add(
                            when (it.type) {
                                // Only the TRIP_COMPLETED type selects TimelineItemModel; any
                                // other or new type falls through to EventItemModel.
                                TimelineType.TRIP_COMPLETED -> TimelineItemModel(it).apply {
                                }
                                else -> EventItemModel(it).apply {
                                }
                            }
                    )
                }
            }

            return result
        }
    }

    /**
     * One shared instance is used because this is a plain class compared by identity, so contains
     * and remove only match this exact object.
     */
    private val pageLoadView: PageLoadingItemModel by lazy { PageLoadingItemModel() }

    init {

        // One delegate is registered for each row kind in TimelineListItemModel.
        addDelegate(DateAdapter(context))
        addDelegate(TripCompleteAdapter(context, itemClickListener, listener))
        addDelegate(PageLoadingAdapter(context))
        addDelegate(EventAdapter(context, itemClickListener))

        // The footer is in the list before any data arrives, so the first thing shown is the
        // loading row.
        items.add(pageLoadView)
    }

    interface Transform<T> {
        fun transform(items: List<T>): List<ItemModel>
    }

    fun hideFooter() {
        // The guard skips both the removal and the full redraw when the footer is already hidden;
        // showFooter mirrors this.
        if (items.contains(pageLoadView)) {
            items.remove(pageLoadView)
            notifyDataSetChanged()
        }
    }

    fun showFooter() {
        if (!items.contains(pageLoadView)) {
            items.add(pageLoadView)
            notifyDataSetChanged()
        }
    }

    fun setVehicle(vehicle: Vehicle?) {
        // Only EventAdapter delegates take the vehicle, and a full redraw makes visible rows bind
        // again with it.
        delegates.filterIsInstance<EventAdapter>().forEach {
            it.setVehicle(vehicle)
        }
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClicked(timelineItem: TimelineItem)
    }

    interface OnTripViewsClickListener {
        fun onWasDriverClicked(tripId: String, enabled: Boolean)
        /**
         * The receiver reports tagging start, success or failure for the trip back through
         * taggingListener.
         */
        fun onBusinessExpenseClicked(tripId: String, enabled: Boolean, taggingListener: Tagging)
        fun onEventsClicked(position: Int)
    }

    interface Tagging {
        fun onTagStarted(tripId: String)
        fun onTagDone(tripId: String, tag: String)
        fun onTagFailed(tripId: String)
    }
}
