/*
 * Renders timeline date-header rows in a RecyclerView. isForViewType claims only DateItemModel
 * items, onCreateViewHolder inflates the layout whose resource id doubles as the view type, and
 * onBindViewHolder pushes the item's formattedDate into the holder's single TextView.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

/**
 * Date item adapter delegate
 */
class DateAdapter(context: Context) : AdapterDelegate(context) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // viewType is a layout resource id, so it serves both as the RecyclerView view type and as
        // the layout to inflate; attachToRoot is false because RecyclerView attaches the row
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return DateTimelineHolder(view)
    }

    /**
     * Both casts rely on isForViewType having matched this item; any other holder or item type
     * throws ClassCastException.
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
            // A null date clears the text left over from a recycled row.
            dateTextView.text = formattedDate
        }
    }
}
