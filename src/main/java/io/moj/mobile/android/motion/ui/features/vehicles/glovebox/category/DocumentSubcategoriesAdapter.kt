/*
 * Shows a fixed list of DocumentCategory items in a RecyclerView, one row per item with its icon
 * and title, and reports row taps to a Listener. Rows are inflated from item_subcategory. Each
 * ViewHolder registers itself as the row's click listener once, when it is created. Both binding
 * and clicks look up the item by the holder's adapter position instead of keeping a reference to
 * it.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R

class DocumentSubcategoriesAdapter(
  private val items: List<DocumentCategory>,
  private val listener: Listener
) : RecyclerView.Adapter<DocumentSubcategoriesAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view =
      LayoutInflater.from(parent.context).inflate(
        R.layout.item_subcategory,
        parent,
        false
      )
    return ViewHolder(view)
  }
  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // bind reads the holder's adapterPosition itself, so the position parameter is not used.
    holder.bind()
  }

  interface Listener {
    fun onMenuItemClick(item: DocumentCategory)
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * The views are found once per holder, on the first bind, and reused for later rebinds.
     */
    private val icon by lazy { itemView.findViewById<ImageView>(R.id.icon) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    init {
      itemView.setOnClickListener(this)
    }

    fun bind() {
      items[adapterPosition].also {
        icon.setImageResource(it.iconRes)
        title.text = it.title(itemView.context)
      }
    }

    override fun onClick(view: View) {
      // The item is read from the current position at tap time, so the listener receives the
      // category the row is showing.
      listener.onMenuItemClick(items[adapterPosition])
    }
  }
}
