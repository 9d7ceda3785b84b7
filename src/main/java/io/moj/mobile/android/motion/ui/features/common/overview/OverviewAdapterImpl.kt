/*
 * Renders DecoratedItem tiles in a RecyclerView, taking the context, click listener and item list
 * from BaseOverviewAdapter. Each holder inflates a square icon-and-title layout and draws the icon
 * from the item's resources, tinted by its theme color attribute. Taps reach an
 * AdapterView.OnItemClickListener as positions.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class OverviewAdapterImpl(context: Context, clickListener: AdapterView.OnItemClickListener) :
    BaseOverviewAdapter<OverviewAdapterImpl.DecoratedItemHolder>(context, clickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecoratedItemHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_overview_icon_text_square, parent, false)
        return DecoratedItemHolder(v, clickListener)
    }

    override fun onBindViewHolder(holder: DecoratedItemHolder, position: Int) {
        holder.bind(context, items[position])
    }

    class DecoratedItemHolder(itemView: View, private val clickListener: AdapterView.OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val iconView: ImageView = itemView.findViewById(R.id.item_decorated_icon)
        private val titleTextView: TextView = itemView.findViewById(R.id.item_decorated_title)

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION while the item is being removed or a layout is
            // pending, so such taps are dropped instead of being reported as -1.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // There is no AdapterView here, so parent and view are null and the id is always
                // 0; listeners can rely only on the position.
                clickListener?.onItemClick(null, null, adapterPosition, 0)
            }
        }

        fun bind(context: Context, decoratedItem: DecoratedItem) {
            // Only Fuel tiles combine two drawables; every other type shows just the tinted
            // foreground icon.
            when (decoratedItem.itemType) {
                OverviewStatusItemType.Fuel -> {
                    configureFuelIconDrawable(context, decoratedItem)
                }

                else -> {
                    val drawable = context.getDrawable(decoratedItem.foregroundIconResId)!!
                    val color = context.resolveColorAttr(decoratedItem.iconColorResId)
                    drawable.setTint(color)
                    iconView.setImageDrawable(drawable)
                }
            }
            // titleRes already holds the display text, so it is assigned as it is.
            titleTextView.text = decoratedItem.titleRes
            titleTextView.contentDescription = decoratedItem.descriptionForAccessibility
            // Set on every bind, which is harmless because the holder itself is the listener.
            itemView.setOnClickListener(this@DecoratedItemHolder)
        }

        private fun configureFuelIconDrawable(context: Context, decoratedItem: DecoratedItem) {
            val backgroundDrawable = context.getDrawable(decoratedItem.backgroundIconResId)!!
            val foregroundDrawable = context.getDrawable(decoratedItem.foregroundIconResId)!!
            val foregroundColor = context.resolveColorAttr(decoratedItem.iconColorResId)
            foregroundDrawable.setTint(foregroundColor)
            // Layers draw in array order, so the untinted background sits beneath the tinted
            // foreground.
            val fuelIconDrawable = LayerDrawable(arrayOf(backgroundDrawable, foregroundDrawable))
            iconView.setImageDrawable(fuelIconDrawable)
        }
    }
}
