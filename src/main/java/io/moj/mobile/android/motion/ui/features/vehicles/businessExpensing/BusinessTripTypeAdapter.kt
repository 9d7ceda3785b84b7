/*
 * Feeds a RecyclerView with one header row followed by one row per trip purpose, each row built by
 * the purpose-to-presentation mapping. A row's layout resource is also its view type, so
 * onCreateViewHolder inflates whatever getItemViewType returned. Tapping a purpose row first
 * tracks that purpose's analytics event and then passes the purpose to the supplied listener. The
 * header row does nothing when tapped.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.businessExpensing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class BusinessTripTypeAdapter(
    private val context: Context,
    private val itemClickListener: (BusinessTripPurpose) -> Unit
) : RecyclerView.Adapter<BusinessTripTypeAdapter.ViewHolder>() {

    /**
     * Built once at construction and exposed as a read-only List. The purposes are mapped first
     * and the header is then inserted at index 0, so with eight purposes there are nine items and
     * position 0 is always the header.
     */
    val items: List<Item> = mutableListOf<Item>().apply {
        addAll(BusinessTripPurpose.values().map { getSettingPresentationModel(it) })
        add(0, Item.Header(R.string.business_trip_purpose_list_header))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is a layout id (see getItemViewType), so it is handed straight to inflate.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is Item.Header -> holder.text.setText(item.titleRes)
            is Item.Setting -> {
                holder.text.setText(item.stringRes)
                holder.icon.setImageResource(item.iconRes)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    // The layout resource doubles as the view type
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> R.layout.item_setting_header
            is Item.Setting -> R.layout.item_setting_icon_text
        }
    }

    inner class ViewHolder(
        root: View
    ) : RecyclerView.ViewHolder(root), View.OnClickListener {

        val text: TextView = itemView.findViewById<TextView>(R.id.txt_title)!!

        /**
         * Resolved lazily, so header rows, which bind only text, never look it up. The first
         * access also applies the accent colour tint, once per holder.
         */
        val icon: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.img_setting_item_icon)!!.apply {
                setColorFilter(context.resolveColorAttr(R.attr.accentOneColor))
            }
        }

        init {
            root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Reads the same items list used for binding, so the tapped position maps to the row
            // that was bound there.
            val item = items[adapterPosition]
            when (item) {
                is Item.Setting -> {
                    item.type.event.track(context)
                    itemClickListener(item.type)
                }
                else -> {}
            }
        }

    }

    /**
     * Row models. Setting carries the purpose with its label and icon resources, and Header
     * carries only a title.
     */
    sealed class Item {
        data class Setting(
            val type: BusinessTripPurpose,
            @StringRes val stringRes: Int,
            @DrawableRes val iconRes: Int
        ): Item()

        data class Header(
            @StringRes val titleRes: Int
        ): Item()
    }
}
