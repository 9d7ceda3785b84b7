/*
 * Shows timeline events for a car as a clickable list. The caller fills it with setTimeline and
 * may register one click listener. Each row's title comes from the item's name or its type's
 * string, depending on the type and, for geofence events, a boolean resource. Icon and background
 * tints depend on the type and, for most types, on the item's icon severity. Clicks are passed to
 * the listener as the TimelineItem at the clicked adapter position.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline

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

class CarTimelineEventAdapter : RecyclerView.Adapter<CarTimelineEventAdapter.ViewHolder>() {

    interface OnTimelineClickListener {
        fun onItemClicked(timelineItem: TimelineItem)
    }

    private var listener: OnTimelineClickListener? = null
    /**
     * Owned by the adapter and replaced as a whole by setTimeline, and bound rows and clicks both
     * index into it by position.
     */
    private val events = ArrayList<TimelineItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_car_timeline_event, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(events[position])

    override fun getItemCount() = events.size

    fun setOnTimelineClickListener(listener: OnTimelineClickListener) {
        this.listener = listener
    }

    /**
     * A null list empties the adapter. Every call redraws all rows, because no change diffing is
     * done.
     */
    fun setTimeline(timeline: List<TimelineItem>?) {
        events.clear()
        timeline?.let {
            events.addAll(it)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val titleTextView: TextView = itemView.findViewById(R.id.txt_event_title)
        private val bgImageView: ImageView = itemView.findViewById(R.id.img_icon_bg)
        private val iconImageView: ImageView = itemView.findViewById(R.id.img_icon)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // NO_POSITION appears when a row has been removed or is not yet laid out. Returning
            // here keeps events from being read with -1.
            if (position == RecyclerView.NO_POSITION) return
            listener?.onItemClicked(events[position])
        }

        fun bind(timelineItem: TimelineItem) {
            itemView.context.apply {

                val timelineType = timelineItem.type

                // An item with a null type changes nothing, so the row keeps whatever its views
                // last showed.
                timelineType?.let {
                    iconImageView.setImageResource(timelineType.drawableResId)

                    val title = when (timelineType) {
                        TimelineType.ENTERED_GEOFENCE,
                        TimelineType.EXITED_GEOFENCE -> {
                            // Geofence events show the server-provided name only when enabled by configuration
                            val useServerName = getBoolean(R.bool.timeline_geofence_using_server_name)
                            // For example, an ENTERED_GEOFENCE item named "Home" shows "Home" only
                            // if the flag is true. If the flag is false or the name is null, it
                            // shows the type's string resource.
                            val serverTitle = if (useServerName) timelineItem.name else null

                            serverTitle ?: getString(timelineType.stringResId)
                        }
                        else -> timelineItem.name ?: getString(timelineType.stringResId)
                    }
                    titleTextView.text = title

                    // These four types tint the icon with their own colour over the activity
                    // background. Every other type gets a foreground-coloured icon over a
                    // background chosen by icon severity.
                    when (timelineType) {
                        TimelineType.TIRE_PRESSURE,
                        TimelineType.SEATBELT,
                        TimelineType.OIL_LEVEL,
                        TimelineType.OIL_PRESSURE -> {
                            iconImageView.setColorFilter(resolveColorAttr(timelineType.defaultColorAttrId), PorterDuff.Mode.SRC_IN)
                            bgImageView.setColorFilter(resolveColorAttr(R.attr.activityBackgroundColor), PorterDuff.Mode.SRC_ATOP)
                        }
                        else -> {
                            iconImageView.setColorFilter(resolveColorAttr(R.attr.primaryForegroundColor), PorterDuff.Mode.SRC_ATOP)
                            // An icon that maps to WARNING gives statusTwoColor and one that maps
                            // to ALERT gives statusThreeColor. Any other result falls back to the
                            // type's default colour attribute.
                            val bgColour = when (IconType.fromKey(timelineItem.icon?.name)) {
                                IconType.WARNING -> R.attr.statusTwoColor
                                IconType.ALERT -> R.attr.statusThreeColor
                                else -> timelineType.defaultColorAttrId
                            }
                            bgImageView.setColorFilter(resolveColorAttr(bgColour), PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                }
            }
        }
    }
}
