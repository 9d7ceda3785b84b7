/*
 * A RecyclerView adapter that shows a list of timeline events as rows, each an icon over a tinted
 * background with a title. setTimeline replaces the whole backing list and asks for a full rebind.
 * Each ViewHolder then picks its icon, title and the two tints from the item's type. Row clicks
 * look up the item by adapter position in the same list and go to the listener set through
 * setOnTimelineClickListener, so the listener can be set before or after the data arrives.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class BizExpensingTripCompletedEventsSublistAdapter :
    RecyclerView.Adapter<BizExpensingTripCompletedEventsSublistAdapter.ViewHolder>() {

    /**
     * The adapter owns this list. Only setTimeline replaces it, and both binding and click
     * handling read from it by position.
     */
    private val events: ArrayList<TimelineItem> = ArrayList()
    /**
     * Stays null until setOnTimelineClickListener is called. Until then, row clicks do nothing.
     */
    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_car_timeline_event_biz_expensing,
            parent, false
        )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(events[position])
    }

    override fun getItemCount() = events.size

    fun setOnTimelineClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /**
     * A null timeline leaves the list empty. The elements are copied into the adapter's own list,
     * so later changes to the caller's list do not reach the rows. notifyDataSetChanged rebinds
     * every row because no diffing is done.
     */
    fun setTimeline(timeline: List<TimelineItem>?) {
        events.clear()
        timeline?.let {
            events.addAll(timeline)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        private val titleTextView: TextView = view.findViewById(R.id.txt_event_title)
        private val bgImageView: ImageView = view.findViewById(R.id.img_icon_bg)
        private val iconImageView: ImageView = view.findViewById(R.id.img_icon)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val position = adapterPosition
            // adapterPosition is NO_POSITION while a row is being removed or before layout catches
            // up with a data change. This guard stops events from being indexed with -1.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            listener?.onItemClicked(events[position])
        }

        fun bind(timelineItem: TimelineItem) {
            val context = itemView.context
            val timelineEvent = timelineItem.type

            // An item with no type returns here. The row keeps whatever icon, title and tints its
            // recycled view showed last.
            if (timelineEvent == null) {
                return
            }
            iconImageView.setImageResource(timelineEvent.bizExpenceDrawableResId)

            // Geofence events use the item's name only when the R.bool flag is on. Other events
            // use the name whenever it is non-null. For example, ENTERED_GEOFENCE named "Home"
            // with the flag off shows the type's string.
            val isGeofenceEvent = timelineEvent == TimelineType.ENTERED_GEOFENCE ||
                    timelineEvent == TimelineType.EXITED_GEOFENCE

            titleTextView.text = when {
                isGeofenceEvent -> {
                    when {
                        context.getBoolean(R.bool.timeline_geofence_using_server_name) && timelineItem.name != null -> timelineItem.name
                        else -> context.getString(timelineEvent.stringResId)
                    }
                }
                timelineItem.name != null -> timelineItem.name
                else -> context.getString(timelineEvent.stringResId)
            }

            // Four sensor types tint the icon with the type's own colour and fill the background
            // with the activity background colour. Every other type gets a primary-foreground icon
            // and a background chosen by the icon type.
            when (timelineEvent) {
                TimelineType.TIRE_PRESSURE, TimelineType.SEATBELT, TimelineType.OIL_LEVEL, TimelineType.OIL_PRESSURE -> {
                    iconImageView.setColorFilter(
                        context.resolveColorAttr(timelineEvent.defaultColorAttrId),
                        PorterDuff.Mode.SRC_IN
                    )
                    bgImageView.setColorFilter(
                        context.resolveColorAttr(R.attr.activityBackgroundColor),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                else -> {
                    iconImageView.setColorFilter(
                        context.resolveColorAttr(R.attr.primaryForegroundColor),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    bgImageView.setColorFilter(
                        context.resolveColorAttr(
                            when (IconType.fromKey(timelineItem.icon?.name)) {
                                IconType.WARNING -> R.attr.statusTwoColor
                                IconType.ALERT -> R.attr.statusThreeColor
                                else -> timelineItem.type!!.defaultColorAttrId
                            }
                        ),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        }
    }
}
