package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of a [SingleSelectDialogFragment]: holds the items and reports the tapped one.
 */
abstract class BaseSingleSelectDialogFragmentAdapter<T, H : BaseSingleSelectDialogFragmentAdapter.BaseHolder<T>> :
    RecyclerView.Adapter<H>() {

    var listener: OnItemClickListener<T>? = null

    private val items = ArrayList<T>()

    /**
     * The items are copied into this adapter's own list, so later changes to data are not shown.
     */
    fun setData(data: ArrayList<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    interface OnItemClickListener<T> {
        fun onItemClicked(item: T)
    }

    abstract class BaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var listener: OnItemClickListener<T>? = null

        private var item: T? = null

        init {
            // A tap before the first bind does nothing, because item is still null.
            itemView.setOnClickListener { item?.let { listener?.onItemClicked(it) } }
        }

        open fun bindHolder(item: T) {
            this.item = item
        }
    }
}
