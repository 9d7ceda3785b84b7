/*
 * Turns a list of ListItem entries into RecyclerView rows. Each item kind's view type is also the
 * layout resource that gets inflated for it, and that same value selects the holder factory
 * method. Subclasses override the type fields and factory methods. onBindViewHolder passes the
 * item only to holders that implement the nested ViewHolder interface. setItems replaces the data
 * and refreshes every row, and DeviceListListener supplies click callbacks whose empty defaults
 * let implementers override only the ones they need.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils

abstract class BaseDevicesListAdapter(
    context: Context,
    listener: DeviceListListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Subclasses override these values, and each one is passed straight to the inflater as a
     * layout id in onCreateViewHolder.
     */
    open val itemTypeAsset = 0
    open val itemTypeDevice = 0
    open val itemTypeHeader = 0
    open val itemTypeDivider = R.layout.item_list_divider
    open val itemTypeButton = 0

    /**
     * Outside code can only replace this list through setItems, which keeps the list and the row
     * count in step.
     */
    var items: List<ListItem> = arrayListOf()
        private set

    open fun getAssetViewHolder(view: View): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(view) {}
    }

    open fun getDeviceViewHolder(view: View): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(view) {}
    }

    open fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(view) {}
    }

    open fun getButtonViewHolder(view: View): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(view) {}
    }

    open fun getDividerViewHolder(view: View): RecyclerView.ViewHolder {
        return DividerViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it must cover every ListItem subtype, and adding a
        // subtype means adding a branch here.
        return when (items[position]) {
            is ListItem.Asset -> itemTypeAsset
            is ListItem.Device-> itemTypeDevice
            is ListItem.HeaderItem -> itemTypeHeader
            is ListItem.DividerItem -> itemTypeDivider
            is ListItem.ButtonItem ->  itemTypeButton
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Because viewType is inflated directly, every type value returned by getItemViewType has
        // to be a layout resource.
        val rootView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        // Branches are tried in order, so when two type fields share a value the first one wins;
        // with asset and device both 0, a device row would get the asset holder.
        return when (viewType) {
            itemTypeAsset -> getAssetViewHolder(rootView)
            itemTypeDevice -> getDeviceViewHolder(rootView)
            itemTypeHeader -> getHeaderViewHolder(rootView)
            itemTypeButton -> getButtonViewHolder(rootView)
            itemTypeDivider -> getDividerViewHolder(rootView)
            else -> object : RecyclerView.ViewHolder(rootView) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that do not implement ViewHolder, such as the default anonymous ones, are left
        // exactly as inflated.
        if (holder is ViewHolder) {
            holder.display(items[position])
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<ListItem>) {
        // The caller's list is copied, so later changes to it do not reach the adapter until
        // setItems is called again; notifyDataSetChanged then rebinds all rows.
        this.items = arrayListOf<ListItem>().apply { addAll(items) }
        this.notifyDataSetChanged()
    }

    interface ViewHolder {
        fun display(item: ListItem)
    }

    class DividerViewHolder(val root: View) : RecyclerView.ViewHolder(root), ViewHolder {
        /**
         * The lookup may find nothing, in which case display changes nothing.
         */
        val divider: View? = itemView.findViewById(R.id.divider)

        override fun display(item: ListItem) {
            (item as? ListItem.DividerItem)?.heightInDP?.let { heightInDP ->
                divider?.layoutParams?.let {
                    it.height =
                        ViewUtils.dpToPx(root.context.resources, heightInDP).toInt()
                }
            }
        }
    }

    interface DeviceListListener {
        /**
         * Every callback has an empty default body, so an implementer overrides only the events it
         * handles.
         */
        fun onAssetSelected(asset: ListItem.Asset) {}
        fun onDeviceSelected(device: ListItem.Device, infoOnly: Boolean = false) {}
        fun onOptionOneClicked(asset: ListItem.Asset? = null, device: ListItem.Device? = null) {}
        fun onOptionTwoClicked(asset: ListItem.Asset? = null, device: ListItem.Device? = null) {}
        fun onOptionThreeClicked(asset: ListItem.Asset? = null, device: ListItem.Device? = null) {}
    }
}
