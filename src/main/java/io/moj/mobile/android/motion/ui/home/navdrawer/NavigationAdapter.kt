/*
 * Binds NavigationItem entries into drawer rows and, based on the menu value, decides for each row
 * whether it is enabled with its active color or greyed out. Items in the exclamation list show a
 * warning marker, and adding or removing one rebinds every row. Row taps go to a single
 * OnNavigationListener and do nothing until one is set.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class NavigationAdapter(private val context: Context,
                        private var navigationItems: List<NavigationItem>,
                        private val menu: Int) : RecyclerView.Adapter<NavigationAdapter.ItemViewHolder>() {

    private var listener: OnNavigationListener? = null

    /**
     * Items currently flagged with the exclamation marker; because it is a list, an item added
     * twice needs two removeExclamation calls before its marker hides.
     */
    private val exclamations = mutableListOf<NavigationItem>()

    @ColorInt
    private var inactiveColor = context.resolveColorAttr(R.attr.bodyTextTwoColor)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_nav, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindItem(holder, position)
    }

    private fun onBindItem(holder: ItemViewHolder, position: Int) {
        val item = navigationItems[position]

        // Recycled holders keep state from earlier rows, so selection, click state, listener and
        // color are reset on every bind.
        holder.itemView.isSelected = false
        // With menu 2 every row is active; with menu 1 only DEVICES and items marked
        // activeInEmptyState are; any other menu value leaves only the activeInEmptyState items
        // active.
        if (menu == 2 || item.activeInEmptyState || (item == NavigationItem.DEVICES && menu == 1)) {
            holder.itemView.isClickable = true
            holder.itemView.isEnabled = true
            holder.itemView.setOnClickListener {
                // Reads adapterPosition at tap time instead of the bound position, so the listener
                // gets the item currently at that row.
                listener?.onNavigationItemSelected(navigationItems[holder.adapterPosition])
            }
            holder.titleTextView.setTextColor(context.resolveColorAttr(item.activeTextAttrColorId))
        } else {
            holder.itemView.isClickable = false
            holder.itemView.isEnabled = false
            holder.itemView.setOnClickListener(null)
            holder.titleTextView.setTextColor(inactiveColor)
        }
        holder.titleTextView.text = item.formattedTitle(context)

        if (exclamations.contains(item)) {
            holder.exclImageView.visibility = View.VISIBLE
        } else {
            holder.exclImageView.visibility = View.GONE
        }

        // An iconResId of 0 means no icon, so the image view is hidden.
        if (item.iconResId != 0) {
            holder.iconImageView.setImageResource(item.iconResId)
            holder.iconImageView.visibility = View.VISIBLE
        } else {
            holder.iconImageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return navigationItems.size
    }

    fun addExclamation(item: NavigationItem) {
        exclamations.add(item)
        notifyDataSetChanged()
    }

    fun removeExclamation(item: NavigationItem) {
        exclamations.remove(item)
        notifyDataSetChanged()
    }

    internal fun setOnNavigationListener(listener: OnNavigationListener) {
        this.listener = listener
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        internal val exclImageView: View = itemView.findViewById(R.id.img_exclamation)
        internal val iconImageView: ImageView = itemView.findViewById(R.id.img_icon)
    }

    interface OnNavigationListener {

        fun onNavigationItemSelected(item: NavigationItem)
    }
}
