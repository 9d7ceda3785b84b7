/*
 * Builds the rows of a RecyclerView picker that lists headers, vehicle assets, tracking devices
 * and an add button, handing each row kind to its own view holder. fetchImages starts one Picasso
 * load per vehicle asset. When a load reports its bitmaps through onBitmapsLoaded, they are stored
 * per asset id on the main thread and the list is redrawn. Asset rows then pick the online or
 * offline bitmap from the drive device status. Row clicks are forwarded to the DeviceListListener
 * with the item at the holder's current position, and every device row spins its status icon using
 * one shared infinite rotation.
 */
package io.moj.mobile.android.motion.ui.settings.devices.list

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.ui.settings.devices.DeviceStatus
import io.moj.mobile.android.motion.ui.settings.devices.determineDriveDeviceStatus
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadCircleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.loadFrom
import org.koin.android.ext.android.getKoin

class VehiclesDevicesPickerAdapter(private val context: Context?, private val listener: BaseDevicesListAdapter.DeviceListListener) : BaseDevicesListAdapter(context!!, listener), PicassoLoadTarget.Callback {
    override val itemTypeAsset: Int = io.moj.mobile.android.motion.R.layout.item_selector_asset
    override val itemTypeDevice: Int = io.moj.mobile.android.motion.R.layout.item_selector_device
    override val itemTypeHeader: Int = io.moj.mobile.android.motion.R.layout.item_header
    override val itemTypeButton: Int = io.moj.mobile.android.motion.R.layout.item_vehicles_devices_selector_add_button

    /**
     * Keeps a reference to each load target, keyed by asset id, so the target stays reachable
     * while its load runs; it is emptied at the start of each fetchImages call.
     */
    private val imageTargetMap: HashMap<String, PicassoLoadCircleIconsTarget<VehiclesDevicesPickerAdapter>> = HashMap()
    /**
     * Filled only by onBitmapsLoaded and read in AssetViewHolder.display; holds each asset's
     * bitmaps split by AssetStatus.
     */
    private val assetIdIconMap = HashMap<String, HashMap<AssetStatus, Bitmap?>>()

    /**
     * Null when the context is null or its application is not App; every image load is then
     * skipped through the safe call.
     */
    private val picasso: Picasso? by lazy {
        val app = context?.applicationContext as? App
        app?.getKoin()?.get<Picasso>()
    }

    /**
     * Posts work to the main looper so the icon map and notifyDataSetChanged are only touched on
     * the UI thread, even if load callbacks arrive elsewhere.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * A single animation object shared by all device rows: it pivots at the view centre (0.5 of
     * its own size on both axes) and turns a full 360 degrees at a constant rate, repeating
     * forever.
     */
    private var anim: RotateAnimation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        duration = SPINNER_SPEED_MS
    }

    override fun context(): Context? {
        return context
    }

    /**
     * An asset with a null id is ignored; a second callback for the same id replaces the earlier
     * bitmaps, and the whole list is redrawn rather than one row.
     */
    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        asset.id?.let {
            handler.post {
                assetIdIconMap[it] = bitmapMap

                notifyDataSetChanged()
            }
        }
    }

    /**
     * Calling this with null data or with no vehicle assets only clears the targets and redraws.
     * The image URL prefers the vehicle image from VehiclesStorage and falls back to the asset's
     * profile image URL.
     */
    fun fetchImages(data: AssetDeviceMap?) {
        imageTargetMap.clear()
        data?.getAssets()?.filter { it.isVehicle }?.forEach { asset ->
            imageTargetMap[asset.id!!] = PicassoLoadCircleIconsTarget(this, asset)

            val vehicle = VehiclesStorage.getVehicle(asset.id!!)
            val imageUrl = vehicle?.vehicleImage?.getUrl() ?: asset.displayDetails?.profileImageUrl

            picasso?.loadFrom(imageUrl, imageTargetMap[asset.id!!])
        }

        // Rows rebind right away without icons; the bitmaps appear later, when each target calls
        // onBitmapsLoaded.
        notifyDataSetChanged()
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun getDeviceViewHolder(view: View): RecyclerView.ViewHolder {
        return DeviceViewHolder(view)
    }

    override fun getAssetViewHolder(view: View): RecyclerView.ViewHolder {
        return AssetViewHolder(view)
    }

    override fun getButtonViewHolder(view: View): RecyclerView.ViewHolder {
        return ButtonViewHolder(view)
    }

    inner class AssetViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {
        internal val imageView: ImageView = itemView.findViewById(io.moj.mobile.android.motion.R.id.img_icon)
        private val nameTextView: TextView = itemView.findViewById(io.moj.mobile.android.motion.R.id.txt_title)
        private val subtitleTextView: TextView = itemView.findViewById(io.moj.mobile.android.motion.R.id.txt_subtitle)
        private val editImageView: ImageView = itemView.findViewById(io.moj.mobile.android.motion.R.id.btn_edit)
        private val shareImageView: ImageView = itemView.findViewById(io.moj.mobile.android.motion.R.id.btn_share)

        init {
            root.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while a row is being removed or laid out,
                // and the size check stops a stale position from reading past the list; the cast
                // expects this holder to be bound to an asset item.
                if (adapterPosition < items.size && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onAssetSelected(items[adapterPosition] as ListItem.Asset)
                }
            }
            editImageView.setOnClickListener {
                if (adapterPosition < items.size && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onOptionOneClicked(items[adapterPosition] as ListItem.Asset)
                }
            }
            shareImageView.setOnClickListener {
                if (adapterPosition < items.size && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onOptionTwoClicked(items[adapterPosition] as ListItem.Asset)
                }
            }
        }

        override fun display(item: ListItem) {
            // The device status picks which of the cached icons is shown for this asset
            (item as? ListItem.Asset)?.let {
                // Stays OFFLINE when context is null, so the offline icon is chosen in that case.
                var status: DeviceStatus = DeviceStatus.OFFLINE

                context?.let { c ->
                    nameTextView.text = VehicleUtils.normalizeVehicleName(c, it.asset.vehicle?.vehicle)
                    subtitleTextView.text = AssetDeviceUtils.getVehicleSubtitleText(c, it.asset.vehicle, shortText = true)
                    status = determineDriveDeviceStatus(context, it.asset)
                }

                // If no bitmaps are cached for this id yet, or the chosen one is null, the
                // ImageView keeps whatever bitmap it already had. For example, an ACTIVE status
                // selects the ONLINE bitmap, and any other status selects the OFFLINE one.
                assetIdIconMap[it.asset.vehicle?.vehicle?.id]?.let {
                    it[if (status == DeviceStatus.ACTIVE)
                        AssetStatus.ONLINE
                    else
                        AssetStatus.OFFLINE]?.let { ic -> imageView.setImageBitmap(ic) }
                }
            }
        }
    }

    inner class DeviceViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {
        internal val imageView: ImageView = itemView.findViewById(io.moj.mobile.android.motion.R.id.img_icon_status)
        private val nameTextView: TextView = itemView.findViewById(io.moj.mobile.android.motion.R.id.txt_title)

        init {
            root.setOnClickListener {
                if (adapterPosition < items.size && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onDeviceSelected(items[adapterPosition] as ListItem.Device)
                }
            }
        }

        override fun display(item: ListItem) {
            (item as? ListItem.Device)?.let {
                nameTextView.text = it.device.imei
                // Every bind starts the same shared animation object on this row's icon.
                imageView.startAnimation(anim)
            }
        }
    }

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {
        val titleTextView: TextView = itemView.findViewById(io.moj.mobile.android.motion.R.id.txt_header)

        /**
         * A null title leaves the previous text in place; a non-null title is shown in capitals.
         */
        override fun display(item: ListItem) {
            (item as? ListItem.HeaderItem)?.title?.let {
                titleTextView.text = it
                titleTextView.isAllCaps = true
            }
        }
    }

    inner class ButtonViewHolder(root: View) : RecyclerView.ViewHolder(root), ViewHolder {
        private val titleTextView: TextView = root.findViewById<View>(io.moj.mobile.android.motion.R.id.txt_title) as TextView

        init {
            // Unlike the other rows, this click does not look up the adapter position and always
            // reports the same event.
            root.setOnClickListener {
                listener.onOptionThreeClicked()
            }
        }

        override fun display(item: ListItem) {
            (item as? ListItem.ButtonItem)?.let {
                val title = it.titleResId
                // titleResId is a string resource id, so setText resolves it to text.
                titleTextView.setText(title)
            }
        }
    }

    companion object {
        /**
         * One full rotation of the device spinner takes 1000 ms.
         */
        private const val SPINNER_SPEED_MS = 1000L
    }
}
