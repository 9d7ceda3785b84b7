/*
 * Sends each list position to the first registered delegate that accepts its item, and lets that
 * delegate create, bind and recycle the row. getItemViewType picks the delegate and also records
 * it in a view-type map. The create, bind and recycle callbacks read that map, so a type must be
 * resolved there before its holders exist. Subclasses register delegates, and item changes always
 * trigger a full refresh.
 */
package io.moj.mobile.android.motion.ui.shared.adapterDelegate

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class RecyclerDelegationAdapter(protected val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val delegates: MutableList<AdapterDelegate> = mutableListOf()
    /**
     * Only getItemViewType fills this map, and nothing prunes it. A removed delegate's entry stays
     * until another delegate reports the same viewType.
     */
    private val itemTypeToDelegatesMap = SparseArray<AdapterDelegate>()
    protected val items: MutableList<ItemModel> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return itemTypeToDelegatesMap[viewType].onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemTypeToDelegatesMap[holder.itemViewType].onBindViewHolder(
            holder,
            items[position],
            position
        )
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        itemTypeToDelegatesMap[holder.itemViewType].onRecycled(holder)
    }

    /**
     * Registration order settles ties: if delegates A and then B both accept an item, A's viewType
     * is returned. If no delegate accepts the item, this throws.
     */
    override fun getItemViewType(position: Int): Int {
        return (delegates.firstOrNull {
            it.isForViewType(items[position], position)
        } ?: throw NullPointerException("Delegate for item in position $position not found"))
            .also { delegate ->
                itemTypeToDelegatesMap.put(delegate.viewType, delegate)
            }.viewType
    }

    protected fun addDelegate(delegate: AdapterDelegate) {
        delegates.add(delegate)
    }

    protected fun removeDelegate(delegate: AdapterDelegate) {
        delegates.remove(delegate)
    }

    fun setItems(items: List<ItemModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: List<ItemModel>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
