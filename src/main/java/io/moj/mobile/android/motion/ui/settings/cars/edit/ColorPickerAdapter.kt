/*
 * Supplies a ListView with the AssetColor values meant for the selector, one row each: a radio
 * icon tinted in that colour plus the colour's name. The adapter holds one selected colour.
 * setSelectedColor replaces it and redraws the list, so only the matching row shows the radio on
 * and a label drawn in its own colour.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor

class ColorPickerAdapter(private val context: Context): BaseAdapter() {

    /**
     * Only colours flagged showInSelector are listed; getCount and getItem both index this
     * filtered list.
     */
    private val colors = AssetColor.values().filter { it.showInSelector }
    private var selectedColor = AssetColor.fromString(null)

    /**
     * Caches a row's child views in the view tag, so recycled rows skip findViewById.
     */
    private class ViewHolder(internal val itemView: View) {
        internal val colorImageView: ImageView = itemView.findViewById(R.id.img_color)
        internal val colorTextView: TextView = itemView.findViewById(R.id.txt_model_label)
    }

    override fun getCount() = colors.size

    override fun getItem(position: Int) = colors[position]

    /**
     * Every row reports id 0, so rows are told apart by position alone.
     */
    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        // Equality with selectedColor decides both the radio state and whether the label takes the
        // colour.
        val itemIsSelectedColor = item == selectedColor

        val colorId = item.getColorId(context)
        val color = ContextCompat.getColor(context, colorId)
        viewHolder.colorImageView.setImageResource(if (itemIsSelectedColor) R.drawable.ic_radio_on else R.drawable.ic_radio_off)
        viewHolder.colorImageView.setColorFilter(color)

        // Unselected labels use the theme's bodyTextOneColor; resolving with references on fills
        // resourceId with that colour resource.
        val defaultColor = TypedValue()
        viewHolder.itemView.context.theme.resolveAttribute(R.attr.bodyTextOneColor, defaultColor, true)
        // DEFAULT uses its own label string instead of getStringResId.
        viewHolder.colorTextView.setText(if (item == AssetColor.DEFAULT) R.string.vehicle_color_default else item.getStringResId())
        viewHolder.colorTextView.setTextColor(if (itemIsSelectedColor) color else ContextCompat.getColor(context, defaultColor.resourceId))

        return view
    }

    fun setSelectedColor(color: AssetColor) {
        this.selectedColor = color
        notifyDataSetChanged()
    }
}
