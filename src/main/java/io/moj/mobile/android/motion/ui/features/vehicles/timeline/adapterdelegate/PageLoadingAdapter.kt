/*
 * Draws the paging spinner row. It claims only PageLoadingItemModel items and inflates its layout,
 * whose resource id also serves as the view type. Nothing is bound because the row has no data.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timeline.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

class PageLoadingAdapter(context: Context) : AdapterDelegate(context) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PageHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    override fun isForViewType(item: ItemModel, position: Int) =
            item is TimelineListItemModel.PageLoadingItemModel

    /**
     * onCreateViewHolder inflates this same id, so the view type and the inflated layout cannot
     * drift apart.
     */
    override val viewType get() = R.layout.item_paging_loading_spinner

    /**
     * Left empty because the spinner row carries nothing to show.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
    }

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
