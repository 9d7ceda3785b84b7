/*
 * Renders timeline event rows in a RecyclerView as an adapter delegate. It claims EventItemModel
 * items, inflates item_car_timeline, and binds each TimelineItem into an EventViewHolder that sets
 * the title, icon tint, icon-background tint, description and time. The vehicle held by the
 * delegate is read only at bind time, for the car-added and disturbance descriptions, so
 * setVehicle must run before rows bind (or be followed by a rebind) for them to show it. Clicks go
 * back through the ItemClickListener with the item last bound to that holder.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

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
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.isTirePressureVeryLow
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * The vehicle defaults to null; while it is null, CAR_ADDED rows pass null VIN details to
 * VehicleUtils.
 */
class BizExpensingEventAdapter(
    context: Context,
    private val itemClickListener: ItemClickListener,
    private var vehicle: Vehicle? = null
) : AdapterDelegate(context) {

    /**
     * Selection is by item class only; the position is ignored.
     */
    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.EventItemModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The viewType value is itself the layout resource id, so it can be passed straight to
        // inflate; attachToRoot is false because RecyclerView attaches the view itself.
        val view = layoutInflater.inflate(viewType, parent, false)
        return EventViewHolder(view)
    }

    /**
     * Rows already on screen keep their old text; only later binds read the new vehicle.
     */
    fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, _item: ItemModel, position: Int) {
        // Both casts are unchecked. They rely on isForViewType having matched this item and on the
        // holder coming from onCreateViewHolder; otherwise they throw ClassCastException.
        val eventItemModel = _item as TimelineListItemModel.EventItemModel
        val eventViewHolder = viewHolder as EventViewHolder
        val timelineItemWithTrip = eventItemModel.timelineItem
        eventViewHolder.bind(timelineItemWithTrip)
    }

    override val viewType: Int get() {
        return R.layout.item_car_timeline
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val timeTextView: TextView = itemView.findViewById(R.id.txt_event_time)
        private val descriptionTextView: TextView = itemView.findViewById(R.id.txt_description)
        protected val titleTextView: TextView = itemView.findViewById(R.id.txt_event_title)
        protected val iconImageView: ImageView = itemView.findViewById(R.id.img_icon)
        protected val iconBackgroundImageView: ImageView = itemView.findViewById(R.id.img_icon_bg)
        /**
         * Kept so onClick can report the row's item; it stays null until the first bind.
         */
        private var timelineItem: TimelineItem? = null

        fun bind(timelineItem: TimelineItem) {

            this.timelineItem = timelineItem
            val context = itemView.context
            // The holder is its own click listener and is re-registered on every bind.
            itemView.setOnClickListener(this)

            // When the type is null, the title and icon are not touched here, so they keep
            // whatever an earlier bind of this holder set.
            timelineItem.type?.let { type ->

                // Set the event icon
                val typeResId = type.bizExpenceDrawableResId
                iconImageView.setImageResource(typeResId)

                // The SEATBELT, TIRE_PRESSURE and prediction/oil branches colour the icon itself
                // (SRC_IN) on a neutral activity-coloured background. LOW_FUEL, LOW_BATTERY and
                // all other types draw the icon in the foreground colour on a background tinted
                // with the type's default colour.
                when (type) {
                    TimelineType.SEATBELT -> {
                        // A null name falls back to the type's string resource.
                        titleTextView.text = timelineItem.name ?: context.getString(type.stringResId)
                        iconImageView.setColorFilter(context.resolveColorAttr(type.defaultColorAttrId), PorterDuff.Mode.SRC_IN)
                        iconBackgroundImageView.setColorFilter(context.resolveColorAttr(R.attr.activityBackgroundColor), PorterDuff.Mode.SRC_ATOP)
                    }
                    TimelineType.TIRE_PRESSURE -> {
                        titleTextView.text = timelineItem.name ?: context.getString(type.stringResId)

                        // The == true comparison treats a missing tire pressure object as not very
                        // low, so the icon gets statusTwoColor.
                        if (timelineItem.obj?.tirePressureObject?.isTirePressureVeryLow() == true) {
                            iconImageView.setColorFilter(context.resolveColorAttr(R.attr.statusThreeColor), PorterDuff.Mode.SRC_IN)
                        } else {
                            iconImageView.setColorFilter(context.resolveColorAttr(R.attr.statusTwoColor), PorterDuff.Mode.SRC_IN)
                        }

                        iconBackgroundImageView.setColorFilter(context.resolveColorAttr(R.attr.activityBackgroundColor), PorterDuff.Mode.SRC_ATOP)
                    }
                    TimelineType.AIR_FILTER_PREDICTION, TimelineType.OIL_PRESSURE, TimelineType.OIL_LEVEL, TimelineType.BATTERY_PREDICTION -> {
                        titleTextView.text = context.getString(type.stringResId)
                        iconImageView.setColorFilter(context.resolveColorAttr(type.defaultColorAttrId), PorterDuff.Mode.SRC_IN)
                        iconBackgroundImageView.setColorFilter(context.resolveColorAttr(R.attr.activityBackgroundColor), PorterDuff.Mode.SRC_ATOP)
                    }
                    TimelineType.LOW_FUEL -> {
                        titleTextView.text = timelineItem.name
                        iconImageView.setColorFilter(context.resolveColorAttr(R.attr.primaryForegroundColor), PorterDuff.Mode.SRC_ATOP)
                        iconBackgroundImageView.setColorFilter(context.resolveColorAttr(type.defaultColorAttrId), PorterDuff.Mode.SRC_ATOP)
                    }
                    TimelineType.LOW_BATTERY -> {
                        titleTextView.text = context.getString(R.string.notification_details_low_battery_title)
                        iconImageView.setColorFilter(context.resolveColorAttr(R.attr.primaryForegroundColor), PorterDuff.Mode.SRC_ATOP)
                        iconBackgroundImageView.setColorFilter(context.resolveColorAttr(type.defaultColorAttrId), PorterDuff.Mode.SRC_ATOP)
                    }
                    else -> {
                        titleTextView.text = context.getString(type.stringResId)
                        iconImageView.setColorFilter(context.resolveColorAttr(R.attr.primaryForegroundColor), PorterDuff.Mode.SRC_ATOP)
                        iconBackgroundImageView.setColorFilter(context.resolveColorAttr(type.defaultColorAttrId), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }

            // DTC also passes through the else branch above; this block then overrides only the
            // background tint by icon severity. For example, a WARNING icon gives statusTwoColor,
            // ALERT gives statusThreeColor, and a null or unknown icon keeps the type's default
            // colour. The !! cannot fail here because the type was just compared to DTC.
            if (timelineItem.type == TimelineType.DTC) {
                val type = IconType.fromKey(timelineItem.icon?.name)

                val colorAttr = when (type) {
                    IconType.WARNING -> R.attr.statusTwoColor
                    IconType.ALERT -> R.attr.statusThreeColor
                    else -> timelineItem.type!!.defaultColorAttrId
                }

                iconBackgroundImageView.setColorFilter(context.resolveColorAttr(colorAttr), PorterDuff.Mode.SRC_ATOP)
            }

            // Set the event description
            descriptionTextView.text = when (timelineItem.type) {
                // Items with no type show their raw summary.
                null -> timelineItem.summary

                TimelineType.CAR_ADDED -> {
                    // An empty make/model/year string is replaced by a placeholder before it is
                    // formatted into the description.
                    val make = VehicleUtils.getMakeModelYear(vehicle?.vinDetails).ifEmpty { itemView.context.getString(R.string.vehicle_timeline_type_car_added_no_make_model) }
                    itemView.context.getString(R.string.vehicle_timeline_type_car_added_description, make)
                }
                TimelineType.LOW_BATTERY -> itemView.context.getString(R.string.vehicle_timeline_type_low_battery_description)
                TimelineType.DTC -> {
                    // Uses the same icon-to-severity mapping as the background tint: WARNING is
                    // moderate, ALERT is severe, and anything else is minor.
                    val type = IconType.fromKey(timelineItem.icon?.name)

                    when (type) {
                        IconType.WARNING -> itemView.context.getString(R.string.vehicle_timeline_type_dtc_description_moderate)
                        IconType.ALERT -> itemView.context.getString(R.string.vehicle_timeline_type_dtc_description_severe)
                        else -> itemView.context.getString(R.string.vehicle_timeline_type_dtc_description_minor)
                    }
                }

                TimelineType.DISTURBANCE -> {
                    itemView.context.getString(R.string.vehicle_timeline_type_disturbance_description, VehicleUtils.normalizeVehicleName(itemView.context, vehicle))
                }

                // The summary is asserted non-null, so a speed-limit item without a summary throws
                // NullPointerException during binding.
                TimelineType.SPEED_LIMIT -> NotificationUtils.getFormattedSpeedLimitTitle(itemView.context, timelineItem.summary!!)
                TimelineType.AIR_FILTER_PREDICTION -> {
                    itemView.context.getString(R.string.vehicle_timeline_type_air_filter_description)
                }

                TimelineType.BATTERY_PREDICTION -> {
                    itemView.context.getString(R.string.vehicle_timeline_type_battery_description)
                }

                TimelineType.TIRE_PRESSURE -> timelineItem.summary
                // For oil types the title above comes from the type's string, so the item's name
                // is used as the description instead.
                TimelineType.OIL_LEVEL -> timelineItem.name
                TimelineType.OIL_PRESSURE -> timelineItem.name
                TimelineType.EMERGENCY_INCIDENT -> timelineItem.summary
                else -> timelineItem.summary
            }

            // Set the event time
            timeTextView.text = DateUtils.formatDateTime(itemView.context, timelineItem.startTimeAsLong, DATE_FORMAT_TIME_ONLY)
        }

        /**
         * Nothing is reported if the holder was never bound.
         */
        override fun onClick(v: View) {
            timelineItem?.let {
                itemClickListener.onItemClicked(it)
            }
        }
    }

    companion object {
        /**
         * DateUtils flag that limits formatDateTime output to the time.
         */
        private const val DATE_FORMAT_TIME_ONLY = DateUtils.FORMAT_SHOW_TIME
    }
}
