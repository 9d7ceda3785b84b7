/*
 * Customizes the base adapter for the device rows on the settings screen, with layouts for header,
 * device and divider rows. A device row shows the IMEI as its title and the normalized asset name
 * as its subtitle, next to a tinted icon. Tapping a row sends its Device item to the listener.
 * DeviceViewHolder is an inner class so it can read the adapter's current items and listener when
 * the tap happens.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.devices.devicesDisplayNameHint
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

class DevicesListAdapter(
    context: Context,
    val listener: BaseDevicesListAdapter.DeviceListListener,
) : BaseDevicesListAdapter(context, listener) {

    override val itemTypeAsset: Int = 0
    override val itemTypeDivider: Int = R.layout.item_setting_divider
    override val itemTypeDevice: Int = R.layout.item_setting_icon_text
    override val itemTypeHeader: Int = R.layout.item_setting_header
    /**
     * The color is resolved once from the theme when the adapter is built, and the same value
     * tints every device icon.
     */
    private val iconColorFilter = context.resolveColorAttr(R.attr.accentOneColor)

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root), BaseDevicesListAdapter.ViewHolder {
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        override fun display(item: ListItem) {
            (item as? ListItem.HeaderItem)?.title?.let {
                titleTextView.text = it
            }
        }
    }

    inner class DeviceViewHolder(private val root: View) : RecyclerView.ViewHolder(root), BaseDevicesListAdapter.ViewHolder {
        private val title: TextView = itemView.findViewById(R.id.txt_title)
        /**
         * The subtitle is made visible once, when the holder is created, and does not change on
         * later binds.
         */
        private val subtitle: TextView = itemView.findViewById<TextView>(R.id.txt_subtitle).apply {
            visibility = View.VISIBLE
        }
        private val icon: ImageView =
            itemView.findViewById<ImageView>(R.id.img_setting_item_icon).apply {
                setColorFilter(iconColorFilter)
            }

        init {
            root.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // the tap reaches whatever item is at that row now; NO_POSITION, seen while a row
                // is being removed, is ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // The cast assumes this holder is only ever bound to a Device item.
                listener.onDeviceSelected(items[position] as ListItem.Device)
            }
        }

        override fun display(item: ListItem) {
            val deviceItem = item as ListItem.Device
            title.text = deviceItem.device.imei
            subtitle.text =
                AssetDeviceUtils.normalizeAssetName(root.context, deviceItem.asset)
            // The TextView shows the hint only when the normalized asset name is empty.
            subtitle.setHint(deviceItem.asset.devicesDisplayNameHint)
            icon.setImageResource(R.drawable.ic_drive_device)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun getDeviceViewHolder(view: View): RecyclerView.ViewHolder {
        return DeviceViewHolder(view)
    }

    /**
     * Asset rows get a holder with no display method, so nothing is bound to them.
     */
    override fun getAssetViewHolder(view: View): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(view) {}

    }
}
