/*
 * Binds a fixed list of day-and-hours entries to RecyclerView rows, one row per entry in list
 * order. Each row inflates the working-day item layout. Its holder looks up the day and hours text
 * views once, so binding only assigns text.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R

class WorkingDaysAdapter(private val workingSchedule: List<DayItemViewData>) : RecyclerView.Adapter<WorkingDaysAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayOfWeek: TextView = itemView.findViewById(R.id.txt_day_name)
        val hoursTextView: TextView = itemView.findViewById(R.id.txt_working_hours)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_working_days_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.dayOfWeek.text = workingSchedule[position].day
        // A null daySchedule leaves the hours view's text as it is instead of clearing it.
        workingSchedule[position].daySchedule?.let {
            holder.hoursTextView.text = it
        }
    }

    override fun getItemCount(): Int {
        return workingSchedule.size
    }

    /**
     * Content of one row: a day label and optional hours text, both displayed as given.
     */
    data class DayItemViewData(
        val day: String,
        val daySchedule: String?
    )
}
