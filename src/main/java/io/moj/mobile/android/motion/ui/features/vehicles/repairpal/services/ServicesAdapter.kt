/*
 * Shows a fixed list of service tiles in a RecyclerView. Each item's layout resource doubles as
 * its view type, so onCreateViewHolder inflates the matching layout. onBindViewHolder fills in the
 * name and image, and a tap is passed with its item to a single optional listener, which does
 * nothing until setOnNavigationListener has been called.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R

class ServicesAdapter(
    private val dataSource: List<ServicesItem>
) : RecyclerView.Adapter<ServicesAdapter.ViewHolder>() {

    private var listener: OnNavigationListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // The view type is the item's layout resource (see getItemViewType)
        val view = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.apply {
            serviceName.setText(dataSource[position].nameResId)
            serviceImage.setImageResource(dataSource[position].imgResId)
            itemView.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // the item reported matches the holder's current place in the list.
                listener?.onNavigationItemSelected(dataSource[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every layout returned here must contain txt_service_name and img_service, because
        // ViewHolder looks both up for any view type.
        return dataSource[position].layoutResId
    }

    internal fun setOnNavigationListener(listener: OnNavigationListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both lookups run once per inflated view and are reused by every later bind of that
         * holder.
         */
        val serviceName: TextView = itemView.findViewById(R.id.txt_service_name)
        val serviceImage: ImageView = itemView.findViewById(R.id.img_service)
    }

    interface OnNavigationListener {
        fun onNavigationItemSelected(item: ServicesItem)
    }
}
