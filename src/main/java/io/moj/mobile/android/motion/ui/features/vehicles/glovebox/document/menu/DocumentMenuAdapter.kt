/*
 * Base adapter that keeps the document menu rows in one mutable list. Setting items copies the new
 * rows into that same list and redraws everything. updateItem swaps in a single row, matched by
 * its type, and redraws only that position. Holders bind themselves by reading the list at their
 * own adapterPosition.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class DocumentMenuAdapter : RecyclerView.Adapter<DocumentMenuAdapter.ViewHolder>() {

    var items: List<DocumentMenuItem> = mutableListOf<DocumentMenuItem>()
        set(value) {
            // The existing list is refilled instead of replaced, so it stays the mutable list that
            // updateItem casts to.
            val list = field as MutableList<DocumentMenuItem>
            list.clear()
            list.addAll(value)
            notifyDataSetChanged()
        }

    /**
     * The row is matched by type; it is replaced only if it differs. With notify false the new
     * item is stored but the row isn't redrawn.
     */
    fun updateItem(item: DocumentMenuItem, notify: Boolean = true) {
        val list = items as MutableList<DocumentMenuItem>
        items.indexOfFirst { it.type == item.type }.let { index ->
            if (items[index] != item) {
                list.set(index, item)
                if (notify) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * position isn't passed on; each holder reads its own adapterPosition in bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind()

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context
            get() = itemView.context

        abstract fun bind()
    }
}
