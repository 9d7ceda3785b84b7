/*
 * Turns a list of service intervals into RecyclerView rows and reports row taps to a Listener.
 * Each row shows the interval's distance in the user's chosen measurement unit. Assigning
 * serviceIntervals replaces the whole list and redraws every row. A view holder reads that same
 * list by adapter position when its row is tapped.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.ServiceInterval
import io.moj.mobile.android.motion.data.preferences.Preference

import kotlin.math.roundToInt

/**
 * A list adapter to present service schedules.
 */
class ServiceScheduleListAdapter(private val listener: Listener) : RecyclerView.Adapter<ServiceScheduleListAdapter.ViewHolder>() {

    interface Listener {
        fun onItemClicked(item: ServiceInterval)
    }

    /**
     * The setter calls notifyDataSetChanged, so any assignment rebinds all visible rows, even one
     * equal to the current list.
     */
    var serviceIntervals: List<ServiceInterval> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_schedule_interval, parent, false))
    }

    override fun getItemCount(): Int = serviceIntervals.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(serviceIntervals[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val context: Context = itemView.context

        private val eventName: TextView = itemView.findViewById(R.id.service_schedule_event_name)

        init {
            // The item is looked up by adapterPosition at tap time, not captured at bind time, so
            // the tap resolves against the list as it is then.
            itemView.setOnClickListener { listener.onItemClicked(serviceIntervals[adapterPosition]) }
        }

        fun bind(item: ServiceInterval) {
            // The unit preference is read again on every bind, so a changed preference shows on
            // the next rebind.
            val measurementUnit = MeasurementUnit.fromKey(Preference.MEASUREMENT_UNIT.getValue(context))
            val nameToDisplay: String
            // Every unit other than METRIC falls to the else branch, which shows distanceKey
            // unconverted.
            when (measurementUnit) {
                MeasurementUnit.METRIC -> {
                    // distanceKey is treated as miles and converted to whole kilometers, e.g. 5000
                    // miles gives 8046.72, which rounds to 8047.
                    val value = DistanceUnit.MILES.convertTo(DistanceUnit.KILOMETERS).convert(item.distanceKey).roundToInt()
                    nameToDisplay = context.getString(R.string.service_interval_name_pattern_kms, value)
                }
                else -> nameToDisplay = context.getString(R.string.service_interval_name_pattern, item.distanceKey)
            }

            eventName.text = nameToDisplay
        }
    }
}
