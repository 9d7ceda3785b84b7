/*
 * Shows one notification's details (relative time, title, optional subtitle and description,
 * optional address) above a static map centred on the notification's coordinates. onCreateView
 * reads the arguments built by newArguments and creates the map presenter. Every later lifecycle
 * callback forwards to that presenter, so it must already exist. The address comes straight from
 * the arguments when given; otherwise a reverse-geocode task supplies it through
 * onReverseGeocodeCompleted. When the asset loads, Picasso fetches its icons, and the callback
 * passes the online or offline bitmap to the presenter as the marker image.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.task.ReverseGeocoderAsyncTask
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.common.TimeUtils

import java.util.HashMap

import org.koin.android.ext.android.get

class MapNotificationDetailFragment : BaseAssetNotificationDetailFragment(),
    ReverseGeocoderAsyncTask.Listener {

    /**
     * Decides which status bitmap becomes the marker. It stays true until onCreateView overwrites
     * it from ARG_ONLINE_ICON.
     */
    private var onlineIcon = true
    private lateinit var root: View

    private lateinit var picasso: Picasso

    /**
     * Holds the icon target from the latest onAssetLoaded call for the life of the fragment; a new
     * asset load replaces it.
     */
    private var imageTarget: PicassoLoadBubbleIconsTarget<*>? = null
    private lateinit var mapPresenter: MapNotificationMapPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // picasso is assigned only when a context exists here, so with no context onAssetLoaded
        // would hit an uninitialized lateinit.
        context?.also { ctx ->
            val app = ctx.applicationContext as App
            picasso = app.get<Picasso>()
            picasso.setIndicatorsEnabled(false)
        }
    }

    private val imageLoaderCallback = object :
        PicassoLoadTarget.Callback {
        override fun context(): Context? {
            return context
        }

        // Looks up the ONLINE or OFFLINE entry according to onlineIcon. A missing entry yields
        // null, which is passed on as the marker bitmap.
        override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
            mapPresenter.setBitmap(bitmapMap[if (onlineIcon) AssetStatus.ONLINE else AssetStatus.OFFLINE])
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_notification_detail_map, container, false)

        // With no context or no arguments, nothing in this block runs and mapPresenter is never
        // assigned, so the lifecycle forwards below would throw.
        context?.also { ctx ->
            arguments?.also { args ->
                root.findViewById<TextView>(R.id.txt_date).text =
                    TimeUtils.getRelativeTimeSpanString(ctx, args.getLong(ARG_TIMESTAMP))
                root.findViewById<TextView>(R.id.txt_title).text =
                    args.getString(ARG_NOTIFICATION_TITLE)
                // The subtitle view is hidden entirely when no subtitle was supplied.
                root.findViewById<TextView>(R.id.txt_subtitle).apply {
                    args.getString(ARG_NOTIFICATION_SUBTITLE)?.let {
                        text = it
                    } ?: kotlin.run { visibility = View.GONE }
                }
                // With no description, the content view keeps whatever text the layout gives it.
                root.findViewById<TextView>(R.id.txt_content).apply {
                    args.getString(ARG_ADDITIONAL_DESCRIPTION)?.let {
                        text = it
                    }
                }
                onlineIcon = args.getBoolean(ARG_ONLINE_ICON)
                // Missing coordinates fall back to (0.0, 0.0), so the map and the geocode still
                // get a point.
                val latlng = (arguments?.getParcelable<LatLng>(ARG_LAT_LNG) ?: LatLng(0.0, 0.0))


                // A supplied address is shown at once. Otherwise the reverse geocode is started,
                // and the container keeps its layout visibility until a non-null result arrives.
                if (arguments?.getBoolean(ARG_SHOW_ADDRESS, false) == true) {
                    args.getString(ARG_ADDRESS)?.let { address ->
                        root.findViewById<View>(R.id.address_container).visibility = View.VISIBLE
                        root.findViewById<TextView>(R.id.txt_address).text = address
                    } ?: kotlin.run {
                        ReverseGeocoderAsyncTask(this, ctx, latlng).execute()
                    }
                } else {
                    root.findViewById<View>(R.id.address_container).visibility = View.GONE
                }

                // The presenter puts its map fragment into the R.id.map container. onCreate then
                // requests the map asynchronously.
                mapPresenter =
                    MapNotificationMapPresenter(requireFragmentManager(), root.findViewById(R.id.map), latlng)
                mapPresenter.onCreate()
            }
        }

        return root
    }

    /**
     * From here to onDestroyView, each callback first runs the fragment's own handling and then
     * forwards to the presenter created in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        mapPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapPresenter.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapPresenter.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapPresenter.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapPresenter.onLowMemory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapPresenter.onDestroyView()
    }

    /**
     * A null asset is ignored. Otherwise the same target receives two loads: the asset's display
     * details and the stored vehicle image URL.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        asset?.let {
            val target = PicassoLoadBubbleIconsTarget(
                imageLoaderCallback,
                asset = it
            )
            imageTarget = target

            picasso.loadFrom(asset.displayDetails, target)

            // Throws if the asset has no id.
            val assetId = asset.id!!
            val vehicle = VehiclesStorage.getVehicle(assetId)
            // When no vehicle is stored for the id, loadFrom receives a null URL.
            picasso.loadFrom(vehicle?.vehicleImage?.getUrl(), target)
        }
    }

    /**
     * A null address leaves the container as it is. This relies on root having been set in
     * onCreateView.
     */
    override fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?) {
        address?.let {
            root.findViewById<View>(R.id.address_container).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.txt_address).text = address
        }
    }


    companion object {

        private const val ARG_LAT_LNG = "ARG_LAT_LNG"

        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_NOTIFICATION_SUBTITLE = "ARG_NOTIFICATION_SUBTITLE"
        private const val ARG_SHOW_ADDRESS = "ARG_SHOW_ADDRESS"
        private const val ARG_ADDRESS = "ARG_ADDRESS"
        private const val ARG_ADDITIONAL_DESCRIPTION = "ARG_ADDITIONAL_DESCRIPTION"
        private const val ARG_ONLINE_ICON = "ARG_ONLINE_ICON"

        /**
         * Extends the base bundle from newArgument with this screen's keys. The timestamp is also
         * stored under ARG_TIMESTAMP, which onCreateView reads. A null subtitle, address or
         * description is stored and later treated as absent.
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String,
            latLng: LatLng,
            timestamp: Long,
            notificationTitle: String,
            extraNotificationTitle: String?,
            showAddress: Boolean,
            notificationAddress: String?,
            description: String?,
            online: Boolean
        ): Bundle {
            return newArgument(assetId, screenTitle, assetName, timestamp)
                .apply {
                    putParcelable(ARG_LAT_LNG, latLng)
                    putLong(ARG_TIMESTAMP, timestamp)
                    putString(ARG_NOTIFICATION_TITLE, notificationTitle)
                    putString(ARG_NOTIFICATION_SUBTITLE, extraNotificationTitle)
                    putBoolean(ARG_SHOW_ADDRESS, showAddress)
                    putString(ARG_ADDRESS, notificationAddress)
                    putString(ARG_ADDITIONAL_DESCRIPTION, description)
                    putBoolean(ARG_ONLINE_ICON, online)
                }
        }
    }
}
