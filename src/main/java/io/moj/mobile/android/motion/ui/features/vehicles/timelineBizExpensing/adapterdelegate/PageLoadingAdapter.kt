/*
 * Supplies the loading-spinner row for PageLoadingItemModel entries in the timeline list. The row
 * carries no data, so the holder only wraps the inflated view and binding does nothing.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

class PageLoadingAdapter(context: Context) : AdapterDelegate(context) {

    override

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout id returned by viewType is the layout inflated here, unattached to the
        // parent.
        val view: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return PageHolder(view)
    }

    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.PageLoadingItemModel
    }

    override val viewType: Int get() {
        return R.layout.item_paging_loading_spinner
    }

    /**
     * The spinner layout is static, so there is nothing to bind for any position.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {

    }

    class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
