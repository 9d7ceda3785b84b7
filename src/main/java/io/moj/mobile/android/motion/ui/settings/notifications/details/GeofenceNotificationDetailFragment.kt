/*
 * Shows the details of a geofence notification: a relative time, a title and a map that draws the
 * asset's position against the geofence. Callers build the fragment through newInstance, which
 * packs every value into the argument bundle. onCreateView reads the values back, hides the
 * subtitle and address rows, and builds a GeofenceNotificationMapPresenter, and each later
 * lifecycle override forwards its callback to that presenter. When the base class reports a loaded
 * asset, Picasso fetches its bubble icons, and the callback hands the ONLINE bitmap to the
 * presenter.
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
import io.moj.mobile.android.motion.ui.shared.AssetStatus
import io.moj.mobile.android.motion.ui.shared.PicassoLoadBubbleIconsTarget
import io.moj.mobile.android.motion.ui.shared.PicassoLoadTarget
import io.moj.mobile.android.motion.util.extension.loadFrom
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import java.util.HashMap
import org.koin.android.ext.android.getKoin

class GeofenceNotificationDetailFragment : BaseAssetNotificationDetailFragment() {

    companion object {
        private const val ARG_ASSET_LATLNG = "ARG_ASSET_LATLNG"
        private const val ARG_GEOFENCE_LATLNG = "ARG_GEOFENCE_LATLNG"
        private const val ARG_GEOFENCE_RADIUS = "ARG_GEOFENCE_RADIUS"
        private const val ARG_GEOFENCE_POLYLINE = "ARG_GEOFENCE_POLYLINE"
        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_ADDRESS = "ARG_ADDRESS"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_TIMESTAMP = "ARG_TIMESTAMP"

        /**
         * Wraps newArguments in a new fragment, but its parameters are stricter: geofenceLatLng
         * and notificationAddress cannot be null here, although newArguments accepts null for
         * both.
         */
        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            assetLatLng: LatLng,
            geofenceLatLng: LatLng,
            geofenceRadius: Double,
            geofencePolyline: String?,
            timestamp: Long,
            notificationTitle: String,
            notificationAddress: String
        ): GeofenceNotificationDetailFragment {
            return GeofenceNotificationDetailFragment().apply {
                arguments = newArguments(
                    assetId, screenTitle, assetName, assetLatLng, geofenceLatLng, geofenceRadius,
                    geofencePolyline, timestamp, notificationTitle, notificationAddress
                )
            }
        }

        /**
         * Starts from the base bundle that newArgument builds from the id, titles and timestamp,
         * then adds the geofence keys. A null geofenceLatLng, polyline or address is stored as
         * null, and ARG_TITLE gets assetName again.
         */
        fun newArguments(
            assetId: String,
            screenTitle: String,
            assetName: String,
            assetLatLng: LatLng,
            geofenceLatLng: LatLng?,
            geofenceRadius: Double,
            geofencePolyline: String?,
            timestamp: Long,
            notificationTitle: String,
            notificationAddress: String?
        ): Bundle {
            return newArgument(assetId, screenTitle, assetName, timestamp).apply {
                putString(ARG_TITLE, assetName)
                putParcelable(ARG_ASSET_LATLNG, assetLatLng)
                putParcelable(ARG_GEOFENCE_LATLNG, geofenceLatLng)
                putDouble(ARG_GEOFENCE_RADIUS, geofenceRadius)
                putString(ARG_GEOFENCE_POLYLINE, geofencePolyline)
                putString(ARG_NOTIFICATION_TITLE, notificationTitle)
                putString(ARG_ADDRESS, notificationAddress)
            }
        }

    }

    /**
     * Keeps the latest bubble-icon target referenced while its loads are pending. Each non-null
     * asset passed to onAssetLoaded replaces it.
     */
    private var imageTarget: PicassoLoadBubbleIconsTarget<*>? = null
    private lateinit var picasso: Picasso
    private lateinit var root: View

    /**
     * Set only inside onCreateView when both context and arguments exist. Every lifecycle override
     * below reads it, so they rely on that branch having run.
     */
    private lateinit var mapPresenter: GeofenceNotificationMapPresenter

    private val imageLoaderCallback = object : PicassoLoadTarget.Callback {
        override fun context(): Context? {
            return context
        }

        // Only the ONLINE entry is used. If that entry is missing or null, setBitmap receives
        // null.
        override fun onBitmapsLoaded(asset: Asset, bitmapMap: HashMap<AssetStatus, Bitmap?>) {
            mapPresenter.setBitmap(bitmapMap[AssetStatus.ONLINE])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // picasso is assigned only when a context is present at this point. onAssetLoaded
            // later uses it without a check, and Picasso's debug indicators are turned off on the
            // instance that Koin returns.
            this.picasso = (it.applicationContext as App).getKoin().get<Picasso>().apply {
                setIndicatorsEnabled(false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_notification_detail_map, container, false)

        // This screen shows neither a subtitle nor an address row, so both are hidden even though
        // the address is stored in the arguments.
        root.findViewById<View>(R.id.txt_subtitle).visibility = View.GONE
        root.findViewById<View>(R.id.address_container).visibility = View.GONE

        val mapView: View = root.findViewById(R.id.map)

        context?.let { context ->
            arguments?.let { arg ->
                root.findViewById<TextView>(R.id.txt_date).text =
                    TimeUtils.getRelativeTimeSpanString(context, arg.getLong(ARG_ASSET_TIMESTAMP))

                root.findViewById<TextView>(R.id.txt_title).text =
                    arg.getString(ARG_NOTIFICATION_TITLE)

                // getParcelable gives null for a missing key, and getDouble gives 0.0, so the
                // presenter has to cope with null positions and a zero radius.
                val assetLatLng: LatLng? = arg.getParcelable(ARG_ASSET_LATLNG)
                val geofenceLatLng: LatLng? = arg.getParcelable(ARG_GEOFENCE_LATLNG)
                val geofenceRadius: Double = arg.getDouble(ARG_GEOFENCE_RADIUS)
                val polylineEnc = arg.getString(ARG_GEOFENCE_POLYLINE)

                val geofenceBackgroundColor = context.resolveColorAttr(R.attr.primaryBackgroundColor)
                // The border width is passed as the resource id R.integer.geofence_border_width,
                // not its value. The background colour is resolved from the theme attribute first.
                // onCreate runs right away, so the presenter is ready before onStart forwards to
                // it.
                mapPresenter = GeofenceNotificationMapPresenter(
                    fragmentManager!!, mapView, assetLatLng, geofenceLatLng, geofenceRadius,
                    polylineEnc, R.integer.geofence_border_width, geofenceBackgroundColor
                ).apply {
                    onCreate()
                }
            }
        }

        return root
    }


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

    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        // A null asset starts no load and leaves any earlier target in place.
        asset?.let { asset ->
            imageTarget = PicassoLoadBubbleIconsTarget(
                parent = imageLoaderCallback, asset = asset
            ).apply {
                // Both loads report to the same target: first the icon taken from the asset's
                // display details, then any stored vehicle image. The second load needs asset.id
                // to be non-null.
                picasso.loadFrom(
                    displayDetails = asset.displayDetails,
                    picassoLoadTarget = this
                )

                // also load the stored vehicle image, if any
                picasso.loadFrom(
                    VehiclesStorage.getVehicle(asset.id!!)?.vehicleImage?.getUrl(),
                    this
                )
            }
        }

    }


}
