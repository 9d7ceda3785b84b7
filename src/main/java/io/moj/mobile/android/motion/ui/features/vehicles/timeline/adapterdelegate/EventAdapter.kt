/*
 * Renders timeline event rows in a RecyclerView. isForViewType claims EventItemModel items,
 * onCreateViewHolder inflates item_car_timeline, and onBindViewHolder wires a click forwarding the
 * TimelineItem to the supplied listener before EventViewHolder.bind fills the row. The vehicle
 * stored through setVehicle is state shared by all holders and read only at bind time for the
 * CAR_ADDED and DISTURBANCE descriptions. bind works in stages: description by type, title and
 * icon tints by type, a DTC-only background tint that overrides the earlier one, then the start
 * time.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate

import android.content.Context
import android.graphics.PorterDuff
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelinePagerAdapter
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * Event item adapter delegate
 */
class EventAdapter(context: Context,
                   private val itemClickListener: TimelinePagerAdapter.OnItemClickListener) : AdapterDelegate(context) {

    /**
     * Passed as is, null included, into the VehicleUtils calls for CAR_ADDED and DISTURBANCE rows.
     */
    private var vehicle: Vehicle? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return EventViewHolder(view)
    }

    /**
     * The listener is replaced on every bind, so a recycled view reports the item it now shows
     * rather than the one it showed before; the cast throws ClassCastException for any other item
     * type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        val timeline = (item as TimelineListItemModel.EventItemModel).timelineItem
        viewHolder.itemView.setOnClickListener { itemClickListener.onItemClicked(timeline) }
        (viewHolder as EventViewHolder).bind(timeline)
    }

    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.EventItemModel
    }

    override val viewType: Int get() {
        return R.layout.item_car_timeline
    }

    /**
     * Only stores the value; rows already on screen keep their description until they are bound
     * again.
     */
    fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
    }

    /**
     * Inner so bind can read the adapter's vehicle and context.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val descriptionTextView = itemView.findViewById<TextView>(R.id.txt_description)
        private val timeTextView = itemView.findViewById<TextView>(R.id.txt_event_time)
        private val titleTextView = itemView.findViewById<TextView>(R.id.txt_event_title)
        private val iconImageView = itemView.findViewById<ImageView>(R.id.img_icon)
        private val iconBackgroundImageView = itemView.findViewById<ImageView>(R.id.img_icon_bg)

        fun bind(timelineItem: TimelineItem) {
            // Types not listed fall to the else branch and use summary; a null result clears the
            // text.
            descriptionTextView.text = when (timelineItem.type) {
                TimelineType.CAR_ADDED -> {
                    // If the make/model/year string is empty, the no-make-model string is passed
                    // as the format argument instead.
                    val timelineItemName = VehicleUtils.getMakeModelYear(vehicle?.vinDetails)
                    itemView.context.getString(R.string.vehicle_timeline_type_car_added_description,
                        if (timelineItemName.isEmpty()) itemView.context.getString(R.string.vehicle_timeline_type_car_added_no_make_model) else timelineItemName)
                }
                TimelineType.LOW_BATTERY -> itemView.context.getString(R.string.vehicle_timeline_type_low_battery_description)
                TimelineType.DTC -> {
                    // WARNING maps to the moderate text, ALERT to the severe text, and any other
                    // IconType result to the minor text.
                    val type = IconType.fromKey(timelineItem.icon?.name)
                    when (type) {
                        IconType.WARNING -> itemView.context.getString(R.string.vehicle_timeline_type_dtc_description_moderate)
                        IconType.ALERT -> itemView.context.getString(R.string.vehicle_timeline_type_dtc_description_severe)
                        else -> itemView.context.getString(R.string.vehicle_timeline_type_dtc_description_minor)
                    }
                }
                TimelineType.DISTURBANCE -> itemView.context.getString(R.string.vehicle_timeline_type_disturbance_description,
                    VehicleUtils.normalizeVehicleName(itemView.context, vehicle))
                TimelineType.SPEED_LIMIT -> {
                    // summary!! throws NullPointerException if a SPEED_LIMIT item arrives without
                    // a summary.
                    NotificationUtils.getFormattedSpeedLimitTitle(itemView.context, timelineItem.summary!!)
                }

                TimelineType.AIR_FILTER_PREDICTION -> itemView.context.getString(R.string.vehicle_timeline_type_air_filter_description)
                TimelineType.BATTERY_PREDICTION -> itemView.context.getString(R.string.vehicle_timeline_type_battery_description)
                TimelineType.TIRE_PRESSURE -> timelineItem.summary
                TimelineType.OIL_LEVEL -> timelineItem.name
                TimelineType.OIL_PRESSURE -> timelineItem.name
                TimelineType.EMERGENCY_INCIDENT -> timelineItem.summary
                else -> timelineItem.summary
            }
            // Set icons
            timelineItem.type?.let { type ->
                iconImageView.setImageResource(type.drawableResId)
                // Runs only when the item has a type; each branch sets the title and both color
                // filters, so a recycled holder's earlier tint is overwritten.
                when (type) {
                    // Title comes from the item's name rather than the type's string; the icon
                    // takes the foreground color and the background takes the type's default
                    // color.
                    TimelineType.LOW_FUEL -> {
                        titleTextView.text = timelineItem.name
                        iconImageView.setColorFilter(
                            context.resolveColorAttr(
                                R.attr.primaryForegroundColor
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                        iconBackgroundImageView.setColorFilter(
                            context.resolveColorAttr(
                                type.defaultColorAttrId
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    }
                    TimelineType.TIRE_PRESSURE -> {
                        // Falls back to the type's string when the item has no name.
                        titleTextView.text = timelineItem.name ?: context.getString(type.stringResId)
                        // Comparing with true treats a missing obj or tirePressureObject as not
                        // very low, which picks statusTwoColor.
                        if (timelineItem.obj?.tirePressureObject?.isTirePressureVeryLow() == true) {
                            iconImageView.setColorFilter(
                                context.resolveColorAttr(
                                    R.attr.statusThreeColor
                                ), PorterDuff.Mode.SRC_IN
                            )
                        } else {
                            iconImageView.setColorFilter(
                                context.resolveColorAttr(
                                    R.attr.statusTwoColor
                                ), PorterDuff.Mode.SRC_IN
                            )
                        }
                        iconBackgroundImageView.setColorFilter(
                            context.resolveColorAttr(
                                R.attr.activityBackgroundColor
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    }
                    // These four types always title the row with the type's string, even though
                    // OIL_LEVEL and OIL_PRESSURE show the item name as their description.
                    TimelineType.OIL_LEVEL,
                    TimelineType.AIR_FILTER_PREDICTION,
                    TimelineType.BATTERY_PREDICTION,
                    TimelineType.OIL_PRESSURE -> {
                        titleTextView.text = context.getString(type.stringResId)
                        iconImageView.setColorFilter(
                            context.resolveColorAttr(
                                type.defaultColorAttrId
                            ), PorterDuff.Mode.SRC_IN
                        )
                        iconBackgroundImageView.setColorFilter(
                            context.resolveColorAttr(
                                R.attr.activityBackgroundColor
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    }

                    TimelineType.SEATBELT -> {
                        // Like TIRE_PRESSURE, the item name wins and the type string is only a
                        // fallback.
                        titleTextView.text = timelineItem.name ?: context.getString(type.stringResId)
                        iconImageView.setColorFilter(
                            context.resolveColorAttr(
                                type.defaultColorAttrId
                            ), PorterDuff.Mode.SRC_IN
                        )
                        iconBackgroundImageView.setColorFilter(
                            context.resolveColorAttr(
                                R.attr.activityBackgroundColor
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    }
                    else -> {
                        // DTC items land here too; their background tint is replaced by the block
                        // below.
                        titleTextView.text = context.getString(type.stringResId)
                        iconImageView.setColorFilter(
                            context.resolveColorAttr(
                                R.attr.primaryForegroundColor
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                        iconBackgroundImageView.setColorFilter(
                            context.resolveColorAttr(
                                type.defaultColorAttrId
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
            }
            // Icon filter
            timelineItem.takeIf { it.type == TimelineType.DTC }?.let {
                // Runs after the type switch so it overrides the background tint set there:
                // WARNING gives statusTwoColor, ALERT statusThreeColor, anything else the type's
                // default color; type!! cannot fail because takeIf already matched DTC.
                iconBackgroundImageView.setColorFilter(
                    context.resolveColorAttr(
                        when (IconType.fromKey(it.icon?.name)) {
                            IconType.WARNING -> R.attr.statusTwoColor
                            IconType.ALERT -> R.attr.statusThreeColor
                            else -> it.type!!.defaultColorAttrId
                        }
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            // startTimeAsLong is handed to DateUtils.formatDateTime as epoch milliseconds, and
            // FORMAT_SHOW_TIME limits the output to the time of day.
            val formattedStartTime = DateUtils.formatDateTime(itemView.context, timelineItem.startTimeAsLong, DATE_FORMAT_TIME_ONLY)
            timeTextView.text = formattedStartTime
            // The same string is wrapped in an accessibility template so screen readers announce
            // the time with context instead of a bare clock value.
            timeTextView.contentDescription = context.getString(R.string.accessibility_event_time, formattedStartTime)
        }
    }

    companion object {
        /**
         * Holds the DateUtils flags for the event time; adding flags such as FORMAT_SHOW_DATE
         * would change every row's time text.
         */
        private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME
    }
}
