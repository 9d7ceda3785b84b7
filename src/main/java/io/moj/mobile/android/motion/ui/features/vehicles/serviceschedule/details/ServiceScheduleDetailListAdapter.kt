/*
 * Shows the service items as a vertical list, one text row per item inflated from item_service.
 * The presenter hands it a whole new list through the list property. The setter copies those items
 * into the adapter's own backing list and redraws every row. Rows are then bound by position from
 * that list.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.ServiceItem
import io.moj.mobile.android.motion.data.model.getOnScreenServiceName

class ServiceScheduleDetailListAdapter : RecyclerView.Adapter<ServiceScheduleDetailListAdapter.ViewHolder>() {
    var list: List<ServiceItem> = ArrayList()
        set(value) {
            // The backing list is kept and its contents replaced
            val mutableList = field as MutableList<ServiceItem>
            mutableList.clear()
            mutableList.addAll(value)
            // Refreshes all rows at once, since no per-item difference is computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_service, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
    }

    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val serviceName: TextView = itemView.findViewById(R.id.service_name)

        fun bind(item: ServiceItem) {
            // The name text needs the view's context, so it is resolved at bind time rather than
            // stored on the item.
            serviceName.text = item.getOnScreenServiceName(serviceName.context)
        }
    }
}
