/*
 * Base holder for a completed-trip timeline row: bind fills the start and end places and times
 * from a TimelineItemWithTrip, stores the item and state listener, then renderModeIcons draws the
 * map, tag and events icons. The row's current mode is the concrete subclass in use, so both icon
 * drawing and click handling test this holder's runtime type instead of reading a mode field.
 * Tapping the icon of a different mode asks the listener to switch that position's state, while
 * clicks on any other registered view go to the weakly held ItemClickListener. bind must run
 * first, since the item and listener are only set there.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.extension.formatAddressForTimeline
import io.moj.mobile.android.motion.extension.getTripStartTimestamp
import io.moj.mobile.android.motion.helper.supportDriverScoring
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.CarTimelineEventAdapter
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorRes

import java.lang.ref.WeakReference

open class TripCompletedViewHolder(itemView: View, itemClickListener: ItemClickListener) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener,
    CarTimelineEventAdapter.OnTimelineClickListener {

    companion object {
        /**
         * Formats a timestamp as time of day only, with no date part.
         */
        private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME
    }

    /**
     * Replaced on every bind; null until the first bind, so mode clicks before then are ignored.
     */
    private var onItemStateChangedListener: OnItemStateChangedListener? = null

    /**
     * Held weakly so this holder does not keep the listener alive; once it is collected, clicks
     * are dropped silently in onItemClicked.
     */
    private val itemClickListenerRef = WeakReference(itemClickListener)

    private val startLocationTextView: TextView = itemView.findViewById(R.id.from_place)
    private val startTimeTextView: TextView = itemView.findViewById(R.id.from_time)

    private val endLocationTextView: TextView = itemView.findViewById(R.id.to_place)
    private val endTimeTextView: TextView = itemView.findViewById(R.id.to_time)

    private val mapModeIcon: ImageView = itemView.findViewById(R.id.img_map_mode)
    private val tagModeIcon: ImageView = itemView.findViewById(R.id.img_tag_mode)
    private val eventsModeIcon: ImageView = itemView.findViewById(R.id.img_events_mode)

    /**
     * Protected so subclasses can read the trip item bound last; null before the first bind.
     */
    protected var timelineItem: TimelineItemWithTrip? = null

    init {

        // Only the three mode icons are registered here, so the else branch in onClick runs only
        // for views a subclass registers with this holder.
        mapModeIcon.setOnClickListener(this)
        tagModeIcon.setOnClickListener(this)
        eventsModeIcon.setOnClickListener(this)
    }

    /**
     * Stores the item and listener before rendering so renderModeIcons and later clicks see this
     * row's data; open so mode subclasses can bind more views.
     */
    open fun bind(timelineItem: TimelineItemWithTrip, hideDate: Boolean, listener: OnItemStateChangedListener) {
        this.timelineItem = timelineItem
        this.onItemStateChangedListener = listener
        val context = itemView.context

        // A missing origin or origin name falls back to the localized unknown-location text; the
        // target below follows the same rule.
        val startAddress = timelineItem.origin?.name?.formatAddressForTimeline()
            ?: context.getString(R.string.unknown_location)
        startLocationTextView.text = startAddress
        startTimeTextView.text = DateUtils.formatDateTime(
            context,
            timelineItem.getTripStartTimestamp(),
            DATE_FORMAT_TIME_ONLY
        )
        val endAddress = timelineItem.target?.name?.formatAddressForTimeline()
            ?: context.getString(R.string.unknown_location)
        endLocationTextView.text = endAddress
        endTimeTextView.text = DateUtils.formatDateTime(
            context,
            timelineItem.startTimeAsLong,
            DATE_FORMAT_TIME_ONLY
        )
        // Icons are redrawn on each bind because a recycled holder may still show another trip's
        // tag state.
        renderModeIcons()
    }

    /**
     * As TripCompleteViewHolder can have different view modes
     * populate the UI depending on the current view mode.
     *
     * @param containsTags flag used to render tag mode icon as solid when tags exist.
     * Defaults to whether the trip or the result has any tags.
     */
    protected fun renderModeIcons(
        containsTags: Boolean = timelineItem?.trip?.tags?.isNotEmpty() == true
                || timelineItem?.result?.tags?.isNotEmpty() == true
    ) {
        // Map and driver-score holders share the single map icon, so both draw it solid; onClick
        // picks driver score or map for that icon by supportDriverScoring.
        if (this is BizExpensingTripCompletedMapAdapter.TripCompletedMapViewHolder
            || this is BizExpensingTripCompletedDriverScoreAdapter.TripCompletedDriverScoreViewHolder
        ) {
            // solid when Map or Driver score modes are active
            mapModeIcon.setImageResource(R.drawable.ic_timeline_pointer_solid)
        } else {
            mapModeIcon.setImageResource(R.drawable.ic_timeline_pointer_outlined)
        }
        // Outlined only when the row is neither in tag mode nor has tags; for example events mode
        // with one trip tag draws solid, and tag mode with no tags also draws solid.
        val tagModeOutlined = this !is BizExpensingTripCompletedTagAdapter.TripCompletedTagViewHolder && !containsTags
        if (tagModeOutlined) {
            tagModeIcon.setImageResource(R.drawable.ic_biz_expense_tag_trip_outlined)
        } else {
            tagModeIcon.setImageResource(R.drawable.ic_biz_expense_tag_trip_solid)
        }
        // Existing tags always win and give the theme primary color; an outlined icon gets the
        // unselected color; the remaining case, tag mode with no tags, gets greyish_brown.
        val tagModeTintColor = when {
            containsTags -> tagModeIcon.context?.resolveColorAttr(R.attr.colorPrimary)
            tagModeOutlined -> tagModeIcon.context?.resolveColorRes(R.color.event_unselected_icon)
            else -> tagModeIcon.context?.resolveColorRes(R.color.greyish_brown)
        }
        tagModeIcon.setColorFilter(tagModeTintColor!!)
        if (this is BizExpensingTripCompletedEventsAdapter.TripCompletedEventsViewHolder) {
            // always solid when events is active
            eventsModeIcon.setImageResource(R.drawable.ic_steering_wheel_solid)
        } else {
            eventsModeIcon.setImageResource(R.drawable.ic_steering_wheel_outlined)
        }
    }

    override fun onClick(v: View) {
        // A mode icon notifies only when it would change the mode, so tapping the active mode does
        // nothing; adapterPosition tells the listener which row to switch.
        when (v.id) {
            R.id.img_map_mode -> {
                // With driver scoring supported the map icon requests driver-score mode instead of
                // map mode, and is ignored while driver score is already shown.
                val hasDriverScore = itemView.context.supportDriverScoring()
                if (hasDriverScore) {
                    if (this !is BizExpensingTripCompletedDriverScoreAdapter.TripCompletedDriverScoreViewHolder) {
                        onItemStateChangedListener?.notifyViewStateChanged(
                            adapterPosition,
                            TimelineItemViewState.DRIVER_SCORE
                        )
                    }
                } else {
                    if (this !is BizExpensingTripCompletedMapAdapter.TripCompletedMapViewHolder) {
                        onItemStateChangedListener?.notifyViewStateChanged(adapterPosition, TimelineItemViewState.MAP)
                    }
                }
            }
            R.id.img_tag_mode -> {
                if (this !is BizExpensingTripCompletedTagAdapter.TripCompletedTagViewHolder) {
                    onItemStateChangedListener?.notifyViewStateChanged(adapterPosition, TimelineItemViewState.TAG)
                }
            }
            R.id.img_events_mode -> {
                if (this !is BizExpensingTripCompletedEventsAdapter.TripCompletedEventsViewHolder) {
                    onItemStateChangedListener?.notifyViewStateChanged(adapterPosition, TimelineItemViewState.EVENT)
                }
            }
            else -> {
                // A click before the first bind has no item and is ignored.
                val item = timelineItem ?: return
                onItemClicked(item)
            }
        }
    }

    /**
     * Common target for row clicks from onClick and for OnTimelineClickListener callbacks; does
     * nothing once the weakly held listener has been collected.
     */
    override fun onItemClicked(timelineItem: TimelineItem) {
        val clickListener = itemClickListenerRef.get()
        clickListener?.onItemClicked(timelineItem)
    }
}
