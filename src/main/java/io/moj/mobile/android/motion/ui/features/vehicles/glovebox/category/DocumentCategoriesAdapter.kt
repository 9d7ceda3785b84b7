/*
 * Shows each document category as a row with its title and its icon, tinted with the theme's
 * gloveBoxIconColor. A tap on a row passes that row's category to the Listener supplied by the
 * host.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * The items list is fixed for the adapter's lifetime, so a new category list needs a new adapter
 * rather than a refresh of this one.
 */
class DocumentCategoriesAdapter(val items: List<DocumentCategory>, private val listener: Listener) :
    RecyclerView.Adapter<DocumentCategoriesAdapter.ViewHolder>() {

    interface Listener {
        fun onMenuItemClick(category: DocumentCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_glovebox_landing_menu, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bind reads the row's current adapterPosition instead of the position argument, which
        // points to the same item here.
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is set once per holder, and the item is looked up at click time, so a
            // recycled holder reports the category it currently shows.
            itemView.setOnClickListener { listener.onMenuItemClick(items[adapterPosition]) }
        }

        fun bind() {
            val category = items[adapterPosition]
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.title).text = category.title(context)
            itemView.findViewById<ImageView>(R.id.icon).setImageResource(category.iconRes)
            itemView.findViewById<ImageView>(R.id.icon).setColorFilter(context.resolveColorAttr(R.attr.gloveBoxIconColor))
        }
    }
}
