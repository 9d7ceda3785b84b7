/*
 * Shows a RecyclerView list of vehicle and device connections for picking an asset, plus an
 * optional trailing "add" row. populateAssetList filters and sorts the connections into
 * selectorList, starts a Picasso icon load for each asset and refreshes the list. Each finished
 * load comes back through onBitmapsLoaded, which stores the ONLINE and OFFLINE bitmaps per asset
 * id and rebinds. onBindViewHolder sends every row either to configureVehicleView, which draws the
 * asset icon, or to configureView, which draws a tinted status icon that may spin. Row taps and
 * overflow taps go to OnAssetClickedListener with the connection at that position.
 */
package io.moj.mobile.android.motion.ui.home.selector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.AssetDeviceMap
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.DeviceConnection
import io.moj.mobile.android.motion.data.model.DeviceConnection.ConnectionState
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadCircleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.getDeviceConnectionList
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.view.ThemeUtils

import org.koin.android.ext.android.getKoin

/**
 * The constructor flags fix the content and look of the list. showVehicles gates the only kinds of
 * connection kept, hideConnectingDevices keeps CONNECTED ones only, showAssignedOnTop sets the
 * order and the header text, and hideEditOnItem hides the edit button on every row.
 */
class AssetSelectionPickerAdapter(
        private val context: Context?,
        private val listener: OnAssetClickedListener,
        private var addDeviceEnabled: Boolean,
        private val hideConnectingDevices: Boolean,
        private val showVehicles: Boolean = true,
        private val showSubtitle: Boolean = true,
        private val showAssignedOnTop : Boolean = true,
        private val hideEditOnItem : Boolean = true)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PicassoLoadTarget.Callback {

    /**
     * Holds the rows in display order. While addDeviceEnabled is set, the add row sits one past
     * the end, at index selectorList.size.
     */
    var selectorList: List<DeviceConnection>? = null
    /**
     * Keeps one icon target per asset id for the current list. Picasso holds targets only weakly,
     * so a target with no other reference could be collected before its load finishes.
     */
    private val imageTargetMap: HashMap<String, PicassoLoadCircleIconsTarget<AssetSelectionPickerAdapter>> = HashMap()
    /**
     * Maps an asset id to the bitmaps for each AssetStatus. Entries stay across repopulations, so
     * icons loaded earlier are still used.
     */
    private val assetIdIconMap: HashMap<String, HashMap<AssetStatus, Bitmap?>> = hashMapOf()

    /**
     * Picasso comes from Koin through the App instance. If context is null or is not an App, this
     * is null and no icon loads start.
     */
    private val picasso by lazy { (context?.applicationContext as? App)?.getKoin()?.get<Picasso>() }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One rotation is shared by every spinning status icon: a full turn around the view's centre
     * every 1000 ms, at constant speed, repeated without end.
     */
    private val anim: RotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        duration = SPINNER_SPEED_MS
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1

        private const val SPINNER_SPEED_MS = 1000L
    }

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val titleTextView: TextView = root.findViewById(R.id.txt_header)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val imageView: ImageView = itemView.findViewById(R.id.img_icon)
        internal val imageViewStatus: ImageView = itemView.findViewById(R.id.img_icon_status)
        internal val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        internal val subtitleTextView: TextView = itemView.findViewById(R.id.txt_subtitle)
        internal val overflowButton: View = itemView.findViewById(R.id.btn_edit)
    }

    interface OnAssetClickedListener {
        fun onAddAssetClicked() {}
        fun onAssetClicked(asset: Asset?, device: Device?, connection: ConnectionState?)
        fun onAssetOverflowClicked(asset: Asset?) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_header, parent, false)
                HeaderViewHolder(view).apply {
                    // The header text depends on the list order: unassigned when showAssignedOnTop
                    // is set, assigned otherwise.
                    titleTextView.text = if(showAssignedOnTop) context?.getString(R.string.devices_unassigned) else context?.getString(R.string.devices_assigned)
                }
            }
            else -> {
                val viewHolder = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_selector_asset, parent, false).apply {
                            findViewById<View>(R.id.btn_share)?.visibility = View.GONE
                        }.let(::ViewHolder)
                // The listener is set once per holder and reads adapterPosition at tap time, so it
                // follows the holder when the holder is reused for other positions.
                viewHolder.itemView.findViewById<View>(R.id.container_asset).setOnClickListener {
                    if (selectorList == null || selectorList!!.size < 0 || (getAdjustedPosition(viewHolder.adapterPosition)) < 0) {
                        return@setOnClickListener
                    }
                    // A position equal to the list size is the add row. With 3 connections,
                    // position 3 calls onAddAssetClicked and positions 0–2 report their
                    // connection.
                    if (selectorList!!.size == (getAdjustedPosition(viewHolder.adapterPosition))) {
                        listener.onAddAssetClicked()
                    } else if (selectorList!!.size > (getAdjustedPosition(viewHolder.adapterPosition))) {
                        selectorList!![getAdjustedPosition(viewHolder.adapterPosition)].let {
                            listener.onAssetClicked(it.asset, it.device, it.connectionState)
                        }
                    }
                }
                // getOrNull does nothing for a position outside the list, such as the add row.
                viewHolder.overflowButton.setOnClickListener {
                    selectorList?.let {
                        it.getOrNull(getAdjustedPosition(viewHolder.adapterPosition))?.let { connection -> listener.onAssetOverflowClicked(connection.asset) }
                    }
                }
                viewHolder
            }
        }
    }

    override fun getItemCount(): Int {
        // The count is the number of connections plus one add row when enabled. Both branches give
        // the same value, so with 3 connections and add enabled it is 4.
        return if(showAssignedOnTop) (selectorList?.size ?: 0) + (if (addDeviceEnabled) 1 else 0)
        else (selectorList?.size ?: 0) + (if (addDeviceEnabled) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        return when (isHeader(position)) {
            true -> VIEW_TYPE_HEADER
            false -> VIEW_TYPE_ITEM
        }
    }

    override fun context(): Context? {
        return context
    }

    /**
     * The map update and notifyDataSetChanged are posted to the main looper, because RecyclerView
     * must be changed on the UI thread. A null asset id throws here.
     */
    override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
        handler.post {
            assetIdIconMap[asset.id!!] = bitmapMap
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!isHeader(position)) {
            val deviceViewHolder = (holder as ViewHolder).apply {
                imageView.clearColorFilter()
            }
            // With addDeviceEnabled, the last position is always the add row and the rest index
            // selectorList directly.
            if (addDeviceEnabled && position == (itemCount - 1)) {
                configureAddDeviceView(deviceViewHolder)
            } else
                configureItem(deviceViewHolder, selectorList!![getAdjustedPosition(position)])
        }
    }

    /**
     * Does nothing at all when context is null. Otherwise it drops the old icon targets, rebuilds
     * the list and starts one image load per asset before the refresh.
     */
    fun populateAssetList(data: AssetDeviceMap?) {
        context?.let {
            imageTargetMap.clear()
            selectorList = data?.getDeviceConnectionList(it)
                    ?.asSequence()
                    ?.filter { device ->
                        if(hideConnectingDevices) return@filter device.connectionState == ConnectionState.CONNECTED
                        else true
                    }
                    ?.filter {
                        // Only vehicle assets and Mojio devices can pass, and only when
                        // showVehicles is true. Every other connection is dropped.
                        when {
                            it.asset?.isVehicle == true || (it.device?.isMojio == true) -> showVehicles
                            else -> false
                        }
                    }
                    ?.sortedWith(ConnectionRecencyComparator())
                    ?.toList()
            // The comparator sorts the most recent contact first, so clearing showAssignedOnTop
            // lists the oldest contact first.
            if(!showAssignedOnTop) selectorList = selectorList?.reversed()
            selectorList?.forEach { deviceConnection ->

                deviceConnection.asset?.run {
                    // A null asset id throws here. A second asset with the same id replaces the
                    // first one's target.
                    imageTargetMap[id!!] = PicassoLoadCircleIconsTarget(this@AssetSelectionPickerAdapter, this)
                    // Vehicles prefer the stored vehicle image URL and fall back to the profile
                    // image. All other assets use the profile image only.
                    picasso?.loadFrom((if (isVehicle) {
                        VehiclesStorage.getVehicle(id)?.vehicleImage?.getUrl()
                                ?: displayDetails?.profileImageUrl
                    } else displayDetails?.profileImageUrl), imageTargetMap[id!!])
                }
            }
            notifyDataSetChanged()
        }
    }

    private fun isHeader(position: Int): Boolean {
        return if(showAssignedOnTop) false
        else false
    }

    private fun getAdjustedPosition(position: Int): Int {
        return if(showAssignedOnTop) position else position
    }


    private fun configureAddDeviceView(holder: ViewHolder) {
        // The add row uses the accent colour and no subtitle. It never spins and never shows the
        // overflow button.
        configureView(holder, holder.itemView.context.getString(R.string.home_empty_selector_add_another_vehicle), null, R.drawable.ic_add_circle_black_24dp, ThemeUtils.getTypedValue(holder.itemView.context, R.attr.accentOneColor).data, enableIconRotation=false, showOverflow = false)
    }

    private fun configureItem(holder: ViewHolder, deviceConnection: DeviceConnection) {
        val context = holder.itemView.context
        val vehicleName = VehicleUtils.normalizeVehicleName(context, deviceConnection.asset?.vehicle?.vehicle)

        // CONNECTED rows need a non-null asset and vehicle. States not listed here leave the
        // holder's views as they were.
        when (deviceConnection.connectionState) {
            ConnectionState.CONNECTED -> {
                configureVehicleView(holder, deviceConnection.asset!!.vehicle!!)
            }
            // While acquiring location, a connection that has a device shows the spinning status.
            // One without a device is drawn as a plain vehicle.
            ConnectionState.ACQUIRING_LOCATION -> {
                deviceConnection.device?.let {
                    configureView(holder, vehicleName, context.resources.getString(R.string.home_empty_selector_car_status_acquiring_location), R.drawable.ic_car_status_connecting, ThemeUtils.getTypedValue(context, R.attr.statusTwoColor).data, enableIconRotation=true, showOverflow = false)
                } ?: run {
                    configureVehicleView(holder, deviceConnection.asset!!.vehicle!!)
                }
            }
            ConnectionState.CONNECTING -> {
                configureView(holder, vehicleName, context.resources.getString(R.string.home_empty_selector_car_status_connecting), R.drawable.ic_car_status_connecting, ThemeUtils.getTypedValue(context, R.attr.statusTwoColor).data, enableIconRotation=true, showOverflow = false)
            }
            ConnectionState.UNPLUGGED -> {
                configureView(holder, vehicleName, context.resources.getString(R.string.home_empty_selector_car_status_connection_failed), R.drawable.ic_car_status_unplugged, ThemeUtils.getTypedValue(context, R.attr.statusThreeColor).data, enableIconRotation=false, showOverflow = false)
            }
            else -> {
            }
        }
    }

    private fun configureVehicleView(holder: ViewHolder, vehicle: DecoratedVehicle) {
        holder.imageView.visibility = View.VISIBLE
        holder.imageViewStatus.visibility = View.GONE

        val context = holder.itemView.context
        holder.titleTextView.text = VehicleUtils.normalizeVehicleName(context, vehicle.vehicle)
        holder.titleTextView.setTypeface(holder.titleTextView.typeface, Typeface.BOLD)
        holder.subtitleTextView.text = if(showSubtitle) AssetDeviceUtils.getVehicleSubtitleText(context, vehicle, null, true) else ""
        holder.subtitleTextView.visibility = if(showSubtitle) View.VISIBLE else View.GONE
        holder.overflowButton.visibility = if (hideEditOnItem) View.GONE else View.VISIBLE
        holder.imageView.animation = null

        // The icon is looked up by the vehicle's own id. If no bitmap is found, imageView keeps
        // whatever it showed before.
        if (vehicle.vehicle.id?.let { assetIdIconMap[it] } != null) {
            val bitmap: Bitmap? = assetIdIconMap[vehicle.vehicle.id]?.let {
                // The ONLINE bitmap is used for every state except OFFLINE and UNPLUGGED, which
                // use the OFFLINE bitmap.
                if (VehicleState.fromVehicle(context, vehicle.vehicle) !in arrayOf(VehicleState.OFFLINE, VehicleState.UNPLUGGED)) {
                    it[AssetStatus.ONLINE]
                } else {
                    it[AssetStatus.OFFLINE]
                }
            }
            bitmap?.apply {
                holder.imageView.setImageBitmap(this)
            }
        }
    }

    private fun configureView(holder: ViewHolder, title: String?, subtitle: String?, imgRes: Int, imgColor: Int?, enableIconRotation: Boolean, showOverflow: Boolean) {
        holder.imageView.visibility = View.GONE
        holder.imageViewStatus.visibility = View.VISIBLE
        holder.titleTextView.text = title
        holder.titleTextView.setTypeface(holder.titleTextView.typeface, Typeface.NORMAL)

        if (subtitle != null && showSubtitle) {
            holder.subtitleTextView.visibility = View.VISIBLE
            holder.subtitleTextView.text = subtitle
        } else {
            holder.subtitleTextView.visibility = View.GONE
        }
        holder.imageViewStatus.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, imgRes))
        imgColor?.let { color ->
            holder.imageViewStatus.setColorFilter(color)
        }
        // INVISIBLE keeps the button's space in the layout, whereas configureVehicleView uses
        // GONE.
        holder.overflowButton.visibility = when(hideEditOnItem || showOverflow.not()) {
            true -> View.INVISIBLE
            false -> View.VISIBLE
        }
        when {
            // Clearing the animation stops a spin left on a recycled holder.
            enableIconRotation -> holder.imageViewStatus.startAnimation(anim)
            !enableIconRotation -> holder.imageViewStatus.animation = null
        }
    }
}
