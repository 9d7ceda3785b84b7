/*
 * Renders date header rows in the delegate-based timeline list: isForViewType claims only
 * DateItemModel entries, onCreateViewHolder inflates the date layout, and onBindViewHolder puts
 * the item's preformatted date into the holder's title text.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

class DateAdapter(context: Context) : AdapterDelegate(context) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // viewType is itself the layout resource id, so one value both identifies this row type
        // and picks the layout to inflate.
        val view: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return DateTimelineHolder(view)
    }

    /**
     * Both casts rely on this delegate only receiving items that isForViewType accepted; any other
     * item or holder type throws ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        (viewHolder as DateTimelineHolder).bind((item as TimelineListItemModel.DateItemModel).formattedDate)
    }

    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.DateItemModel
    }

    override val viewType: Int get() {
        return R.layout.timeline_date_layout
    }

    class DateTimelineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val dateTextView: TextView = itemView.findViewById(R.id.txt_timeline_title)

        fun bind(formattedDate: String?) {
            dateTextView.text = formattedDate
        }
    }
}
