/*
 * Shows the documents of one category in a RecyclerView, with a placeholder row when the list is
 * empty and checkbox rows in select mode. Items live in one backing list. Assigning the list
 * replaces its contents and redraws every row. Layout resource IDs double as view types, so the
 * type chosen by getItemViewType is inflated as is. A long press marks an item selected and tells
 * the listener. In select mode each checkbox change updates the backing list and reports the
 * selected count. Leaving select mode clears every selection.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.descriptionRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.iconRes
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.properties.Delegates

class DocumentListAdapter(
  val parentCategory: DocumentCategory,
  isSelectMode: Boolean,
  private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Created on first use and shared by both document holders, so month names follow the device
   * locale.
   */
  private val dateFormat: SimpleDateFormat by lazy {
    SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
  }
  /**
   * Reacts only to a real change. Switching off first clears selections through the items setter,
   * which already redraws, then redraws again.
   */
  var isSelectMode by Delegates.observable(isSelectMode) { _, oldValue: Boolean, newValue: Boolean ->
    if (oldValue != newValue) {
      if (!newValue) {
        // map builds a new list, which matters because the setter clears the backing list before
        // copying from the value.
        items = items.map { if (it.isSelected) it.copy(isSelected = false) else it }
      }
      notifyDataSetChanged()
    }
  }
  private val _items = mutableListOf<DocumentListItem>()
  /**
   * The getter returns the live backing list, so holders read and write the same items the setter
   * fills.
   */
  var items: List<DocumentListItem>
    get() = _items
    set(value) {
      _items.clear()
      _items.addAll(value)
      notifyDataSetChanged()
    }

  /**
   * An empty list still reports one row, so the placeholder can be shown.
   */
  override fun getItemCount(): Int = if (items.isNotEmpty()) items.size else 1

  /**
   * The position is ignored, so every row shares one type. For example, an empty list gives the
   * placeholder even in select mode.
   */
  override fun getItemViewType(position: Int): Int = when {
    items.isEmpty() -> R.layout.item_document_placeholder
    isSelectMode -> R.layout.item_document_selectable
    else -> R.layout.item_document
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The view type is a layout ID, inflated straight from the type chosen above.
    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

    // The companion constants hold the same layout IDs that getItemViewType returns.
    return when (viewType) {
      ITEM_TYPE_DOCUMENT -> DocumentViewHolder(view)
      ITEM_TYPE_NO_DOCUMENTS -> NoDocumentsViewHolder(view)
      ITEM_TYPE_DOCUMENT_SELECT -> DocumentSelectViewHolder(view)
      else -> throw IllegalStateException(
        "Invalid view type"
      )
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is DocumentViewHolder -> holder.bind()
      is DocumentSelectViewHolder -> holder.bind()
      is NoDocumentsViewHolder -> holder.display()
      else -> throw IllegalStateException(
        "Invalid view type"
      )
    }
  }

  inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitleTextView = itemView.findViewById<TextView>(R.id.txt_subtitle)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
      itemView.setOnClickListener {
        listener.onDocumentClicked(items[adapterPosition])
      }
      itemView.setOnLongClickListener {
        // Marks the item in place without a redraw. If select mode is then switched on, its redraw
        // shows this row checked.
        _items[adapterPosition] = items[adapterPosition].copy(isSelected = true)
        listener.onDocumentLongPress()
        true
      }
    }

    fun bind() {
      val item = items[adapterPosition]

      icon.setImageResource(item.icon(parentCategory))

      // INVISIBLE rather than GONE keeps the row's layout space when the name is hidden.
      title.visibility = if (item.documentNameVisibility) View.VISIBLE else View.INVISIBLE
      title.text = if (item.documentNameVisibility) item.documentName else null

      val subtitle = item.getSubtitle(itemView.context)
      subtitleTextView.visibility = if (subtitle != null) View.VISIBLE else View.INVISIBLE
      subtitleTextView.text = subtitle

      date.visibility = if (item.dateVisibility) View.VISIBLE else View.INVISIBLE
      date.text = if (item.dateVisibility) {
        item.formattedAddedDate(itemView.context, dateFormat)
      } else {
        null
      }
    }
  }

  inner class DocumentSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val selector: CheckBox = itemView.findViewById(R.id.selector)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitleTextView = itemView.findViewById<TextView>(R.id.txt_subtitle)
    private val date = itemView.findViewById<TextView>(R.id.date)

    init {
      // The checkbox ignores taps, so the whole row toggles it. The toggle then fires the change
      // listener set in bind.
      selector.isClickable = false
      itemView.setOnClickListener {
        selector.isChecked = !selector.isChecked
      }
    }

    fun bind() {
      // clear first so restoring the checked state doesn't fire the previous listener
      selector.setOnCheckedChangeListener(null)

      val item = items[adapterPosition]
      selector.isChecked = item.isSelected

      title.visibility = if (item.documentNameVisibility) View.VISIBLE else View.INVISIBLE
      title.text = if (item.documentNameVisibility) item.documentName else null

      val subtitle = item.getSubtitle(itemView.context)
      subtitleTextView.visibility = if (subtitle != null) View.VISIBLE else View.INVISIBLE
      subtitleTextView.text = subtitle

      date.visibility = if (item.dateVisibility) View.VISIBLE else View.INVISIBLE
      date.text = if (item.dateVisibility) {
        item.formattedAddedDate(itemView.context, dateFormat)
      } else {
        null
      }

      // Attached only after the saved state is restored. Each change updates the backing list
      // without a redraw and reports how many items are selected. For example, checking two rows
      // reports 1, then 2.
      selector.setOnCheckedChangeListener { _, isChecked ->
        _items[adapterPosition] = items[adapterPosition].copy(isSelected = isChecked)
        listener.onDocumentsSelectionChanged(items.count { it.isSelected })
      }
    }
  }

  private inner class NoDocumentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val logo = itemView.findViewById<ImageView>(R.id.logo)
    private val description = itemView.findViewById<TextView>(R.id.description)

    fun display() {
      // The placeholder takes its icon and text from the category, not from any item.
      logo.setImageResource(parentCategory.iconRes)
      description.setText(parentCategory.descriptionRes)
    }
  }

  /**
   * Gets row taps, long presses and changes in the selected count.
   */
  interface Listener {
    fun onDocumentClicked(item: DocumentListItem)
    fun onDocumentsSelectionChanged(documentsSelected: Int)
    fun onDocumentLongPress()
  }

  companion object {
    /**
     * Each constant equals a layout that getItemViewType returns, which lets onCreateViewHolder
     * map a type to its holder.
     */
    private val ITEM_TYPE_DOCUMENT = R.layout.item_document
    private val ITEM_TYPE_DOCUMENT_SELECT = R.layout.item_document_selectable
    private val ITEM_TYPE_NO_DOCUMENTS = R.layout.item_document_placeholder
  }
}
