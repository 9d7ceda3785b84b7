/*
 * Shows assets as a checkable list and tracks the chosen asset ids in a set, which callers can
 * replace or read back. setAssets replaces the list and starts one icon load per asset through a
 * PicassoLoadCircleIconsTarget. When a target reports its bitmaps through onBitmapsLoaded, they
 * are cached by asset id and a full refresh is posted to the main thread. Binding picks the ONLINE
 * or OFFLINE bitmap from that cache using the vehicle's state, and stores the row position in a
 * view tag so that clicks can toggle the matching id.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import org.koin.android.ext.android.getKoin

class AssetPickerAdapter(private val context: Context) :
    RecyclerView.Adapter<AssetPickerAdapter.ViewHolder>(), PicassoLoadTarget.Callback {
    /**
     * Resolved on first use; it is null when the application context is not App, and then loadFrom
     * is skipped and no icons are loaded.
     */
    private val picasso: Picasso? by lazy {
        (context.applicationContext as? App)?.getKoin()?.get<Picasso>()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var icon: ImageView = itemView.findViewById(R.id.img_icon)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkbox)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)

        init {
            itemView.setOnClickListener(this)
            checkbox.setOnClickListener(this)
        }

        /**
         * Both the row and its checkbox land here, and the click is always handled through
         * itemView, because the tags are set on itemView in onBindViewHolder.
         */
        override fun onClick(v: View) {
            onClickItem(itemView)
        }

        /**
         * Toggles the id of the asset at the position tagged during binding, and does nothing if
         * that tag is missing or not an Int. For example, with {"a"} selected, a click on asset
         * "a" removes it and unchecks the box, while a click on "b" adds "b". Adding requires a
         * non-null id.
         */
        private fun onClickItem(v: View) {
            val index = v.getTag(R.id.tag_index)
            if (index != null && index is Int) {
                val asset = assets[index]
                val selected: Boolean
                if (selectedAssets.contains(asset.id)) {
                    selected = false
                    selectedAssets.remove(asset.id)
                } else {
                    selected = true
                    selectedAssets.add(asset.id!!)
                }

                // update the corresponding check switch's checked status
                val switch = v.getTag(R.id.tag_switch)
                if (switch != null && switch is CheckBox) {
                    switch.isChecked = selected
                }
            }
        }
    }

    private val assets = ArrayList<Asset>()
    private var assetDeviceMap: AssetDeviceMap? = null
    private val selectedAssets = HashSet<String>()
    /**
     * One target per asset id, kept in this map for as long as its load may still report back.
     */
    private val picassoTargets = HashMap<String, PicassoLoadCircleIconsTarget<AssetPickerAdapter>>()
    /**
     * Bitmaps per asset id and per status, filled only by onBitmapsLoaded.
     */
    private val assetIdIconMap = HashMap<String, HashMap<AssetStatus, Bitmap?>>()
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holderView = inflater.inflate(R.layout.item_selector_asset_check, parent, false)
        return ViewHolder(holderView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Read back by onClickItem to find the asset and the checkbox to update.
        holder.itemView.setTag(R.id.tag_index, position)
        holder.itemView.setTag(R.id.tag_switch, holder.checkbox)

        val asset = assets[position]
        holder.titleTextView.text = AssetDeviceUtils.normalizeAssetName(context, asset)
        holder.checkbox.isChecked = selectedAssets.contains(asset.id)

        // load image
        assetIdIconMap[asset.id]?.let { map ->
            val status = if (VehicleState.fromVehicle(context, asset.vehicle?.vehicle)
                != VehicleState.OFFLINE
            ) AssetStatus.ONLINE else AssetStatus.OFFLINE
            // Every state other than OFFLINE maps to ONLINE, so the DRIVING entry is never shown
            // here; the icon is set only when a bitmap is cached for that status.
            map[status]?.let {
                holder.icon.setImageBitmap(it)
            }
        }
    }

    override fun getItemCount(): Int {
        return assets.size
    }

    override fun context(): Context {
        return context
    }

    /**
     * Called back by the targets created in setAssets; a non-null asset id is required.
     */
    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        assetIdIconMap[asset.id!!] = bitmapMap
        // Posted to the main looper so that the refresh runs on the UI thread, whichever thread
        // delivers the bitmaps.
        handler.post { notifyDataSetChanged() }
    }

    fun setAssets(assets: List<Asset>?, assetDeviceMap: AssetDeviceMap?) {
        // A null list leaves the current assets, targets and selection unchanged.
        if (assets == null) return

        this.assets.clear()
        this.assets.addAll(assets)
        this.assetDeviceMap = assetDeviceMap
        // Only the targets are dropped; cached bitmaps in assetIdIconMap stay, so an asset sent
        // again keeps its icon while it reloads.
        picassoTargets.clear()

        // load icons
        for (asset in this.assets) {
            // Keyed by id, so a duplicate id replaces the earlier target.
            picassoTargets[asset.id!!] = PicassoLoadCircleIconsTarget(this, asset)
            picasso?.loadFrom(asset.displayDetails, picassoTargets[asset.id!!])
        }
        notifyDataSetChanged()
    }

    /**
     * A null list is ignored; otherwise it replaces the whole selection.
     */
    fun setSelectedAssets(selectedAssets: List<String>?) {
        if (selectedAssets == null) return
        this.selectedAssets.clear()
        this.selectedAssets.addAll(selectedAssets)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's live set, which later clicks will change, so callers copy it.
     */
    fun getSelectedAssets(): Set<String> {
        return selectedAssets
    }
}
