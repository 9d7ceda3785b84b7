/*
 * Feeds a RecyclerView timeline of trips and events grouped under date headers, with a loading
 * spinner footer row. The delegates registered in init choose each row's layout from its item
 * model type. A completed trip row switches between driver score, map, tag and event views through
 * notifyViewStateChanged, which swaps the row's model and records the choice in itemsState by
 * timeline item id. timelineTransformer reads itemsState, so a trip keeps its chosen view when
 * rows are rebuilt from new data. The footer is added at construction, and hideFooter and
 * showFooter expect it to sit last.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.Trip
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.helper.supportDriverScoring
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel.TimelineItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.BizExpensingEventAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.BizExpensingTripCompletedDriverScoreAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.BizExpensingTripCompletedEventsAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.BizExpensingTripCompletedMapAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.BizExpensingTripCompletedTagAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.DateAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.ItemClickListener
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.OnFocusChangeListener
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.OnItemStateChangedListener
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.PageLoadingAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.TimelineItemViewState
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.RecyclerDelegationAdapter
import io.moj.mobile.android.motion.util.ContentUtils

class BizExpensingTimelinePagerAdapter(context: Context,
                                       itemClickListener: ItemClickListener,
                                       tripCompleteClickListener: OnTripViewsClickListener,
                                       focusChangeListener: OnFocusChangeListener) :
        RecyclerDelegationAdapter(context), OnItemStateChangedListener {

    /**
     * One shared instance, so contains and remove in hideFooter and showFooter always look for the
     * same object.
     */
    private val pageLoadView: TimelineListItemModel.PageLoadingItemModel by lazy {
        TimelineListItemModel.PageLoadingItemModel()
    }
    /**
     * This map is kept apart from items, so the chosen view per trip id outlives replacement of
     * the list. Items without an id are never recorded.
     */
    val itemsState = hashMapOf<String, TimelineItemViewState>()
    /**
     * This is read once. It decides which completed-trip delegate is registered and which view a
     * trip gets when it has no recorded state.
     */
    private val isDriverScoreEnabled: Boolean = context.supportDriverScoring()
    private var vehicle: Vehicle? = null

    interface OnTripViewsClickListener {
        fun onTripDetailsChanged()
        fun onTripTagClicked()
        fun onEventsClicked(position: Int)
        fun showError(error: ModelStateError)
    }

    /**
     * The footer is the first item, so a new, empty timeline shows only the spinner.
     */
    init {
        addDelegate(DateAdapter(context))
        // Only one of the driver score and map delegates is registered, matching the default view
        // chosen in timelineTransformer.
        addDelegate(
                if (isDriverScoreEnabled) BizExpensingTripCompletedDriverScoreAdapter(context, itemClickListener, this)
                else BizExpensingTripCompletedMapAdapter(context, itemClickListener, this)
        )
        addDelegate(BizExpensingTripCompletedTagAdapter(context, itemClickListener, tripCompleteClickListener, this, focusChangeListener))
        addDelegate(BizExpensingTripCompletedEventsAdapter(context, itemClickListener, this))
        addDelegate(PageLoadingAdapter(context))
        addDelegate(BizExpensingEventAdapter(context, itemClickListener))
        items.add(pageLoadView)
    }

    /**
     * After removal, items.size is the footer's old index when it was last: with 5 items and the
     * footer at 4, size drops to 4 and notifyItemRemoved(4) is sent.
     */
    fun hideFooter() {
        if (items.contains(pageLoadView)) {
            items.remove(pageLoadView)
            notifyItemRemoved(items.size)
        }
    }

    fun showFooter() {
        if (!items.contains(pageLoadView)) {
            items.add(pageLoadView)
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Delegates reach this through the listener they were given in init. NO_POSITION means the
     * holder has no adapter position, so there is nothing to replace.
     */
    override fun notifyViewStateChanged(position: Int, itemState: TimelineItemViewState) {
        if (position == RecyclerView.NO_POSITION)
            return

        // The position must hold a TimelineItemModel, because the cast fails on a date or footer
        // row.
        val existingItem = (items[position] as TimelineItemModel)
        val timelineItem = existingItem.timelineItem

        // A new model of the requested type wraps the same timeline item, so a different delegate
        // matches the row when it is rebound.
        items[position] = when (itemState) {
            TimelineItemViewState.DRIVER_SCORE -> TimelineListItemModel.TimelineItemDriverScoreModel(timelineItem)
            TimelineItemViewState.MAP -> TimelineListItemModel.TimelineItemMapModel(timelineItem)
            TimelineItemViewState.TAG -> TimelineListItemModel.TimelineItemTagModel(timelineItem)
            TimelineItemViewState.EVENT -> TimelineListItemModel.TimelineItemEventModel(timelineItem)
        }

        timelineItem.id?.let { itemsState.put(it, itemState) }

        notifyItemChanged(position)
    }

    override fun tripLoaded(trip: Trip?) {
        // This expects a row whose result id equals the trip's id, because the cast fails if none
        // is found. The trip and its tags are copied onto that row's item so later binds can see
        // them.
        val itemModel = items.firstOrNull { it is TimelineItemModel && it.timelineItem.result?.id == trip?.id } as TimelineItemModel
        itemModel.timelineItem.trip = trip
        itemModel.timelineItem.result?.tags = trip?.tags?.toMutableList()
    }

    /**
     * The vehicle is handed to every BizExpensingEventAdapter delegate, and the full refresh
     * rebinds rows already on screen.
     */
    fun setVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle
        delegates.mapNotNull { if (it is BizExpensingEventAdapter) it else null }
                .forEach { it.setVehicle(vehicle) }

        notifyDataSetChanged()
    }

    val timelineTransformer: Transform<TimelineItemWithTrip> = object : Transform<TimelineItemWithTrip> {
        // groupBy keeps the order in which each date key first appears. Items dated A, A, B give
        // [Date A, a1, a2, Date B, b1], and a later A item would still join the first A group. The
        // footer is not part of the output.
        override fun transform(items: List<TimelineItemWithTrip>): List<ItemModel> {
            val itemModels = arrayListOf<ItemModel>()
            items
                    .groupBy { ContentUtils.formatTripDate(context, it.startTimeAsLong) }
                    .forEach {
                        itemModels.add(TimelineListItemModel.DateItemModel().apply { formattedDate = it.key })
                        it.value.forEach {
                            itemModels.add(
                                    when (it.type) {
                                        TimelineType.TRIP_COMPLETED -> {
                                            // A null state means the id was never recorded, so the
                                            // else branch picks the default view.
                                            val state = itemsState[it.id]
                                            when (state) {
                                                TimelineItemViewState.DRIVER_SCORE -> TimelineListItemModel.TimelineItemDriverScoreModel(it)
                                                TimelineItemViewState.MAP -> TimelineListItemModel.TimelineItemMapModel(it)
                                                TimelineItemViewState.TAG -> TimelineListItemModel.TimelineItemTagModel(it)
                                                TimelineItemViewState.EVENT -> TimelineListItemModel.TimelineItemEventModel(it)
                                                else -> if (isDriverScoreEnabled) {
                                                    TimelineListItemModel.TimelineItemDriverScoreModel(it)
                                                } else {
                                                    TimelineListItemModel.TimelineItemMapModel(it)
                                                }
                                            }
                                        }
                                        else -> TimelineListItemModel.EventItemModel(it)
                                    }
                            )
                        }
                    }

            return itemModels
        }
    }
}
