/*
 * Shows a list of tow destinations as rows, each with a title-cased name and address, a distance
 * from an origin point, and a small static Google map centred on the destination with a mechanic
 * marker. The list and origin are passed in together through loadList, and each row is rebound
 * from them. Each ViewHolder requests its map once, when the holder is created. The marker is
 * drawn from two places: from onBindViewHolder when the map already exists, and from onMapReady
 * when the map arrives after the bind. Both paths read the destination from the MapView tag that
 * bind sets, so bind must run before setMapLocation. A row tap passes the bound destination to
 * OnItemSelectedListener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.data.model.allstate.AllstateTowDestination
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.module.utility.android.common.StringUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

import org.koin.android.ext.android.getKoin

class TowMechanicsListAdapter(context: Context, private val listener: OnItemSelectedListener) :
    RecyclerView.Adapter<TowMechanicsListAdapter.ViewHolder>() {

    companion object {
        /**
         * Zoom level used for the camera on every row's map.
         */
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12f
    }

    interface OnItemSelectedListener {
        fun onItemSelected(towDestination: AllstateTowDestination)
    }

    private var list: List<AllstateTowDestination> = ArrayList()
    private var origin: LatLng? = null
    private var vehicleLatLng: LatLng? = null
    private var vehicleBitmap: Bitmap? = null

    /**
     * Built once per adapter and shared by all rows. setMapLocation force-unwraps it, so a null
     * marker throws when the first destination with a location is drawn.
     */
    private val mechanicPointMarker: Bitmap?

    init {
        // The marker tint comes from the theme's accentOneColor attribute.
        val accenttwoColor = context.resolveColorAttr(R.attr.accentOneColor)
        mechanicPointMarker = MapMarkerUtils.buildMechanicBubbleMarker(
            context,
            context.getDrawable(R.drawable.ic_mechanic),
            accenttwoColor
        )
    }

    /**
     * Stores the vehicle bitmap and position, then rebinds every row.
     */
    fun addVehicleMarkerData(vehicleBitmap: Bitmap?, vehicleLatLng: LatLng?) {
        this.vehicleBitmap = vehicleBitmap
        this.vehicleLatLng = vehicleLatLng
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vendor_info, parent, false)
        return ViewHolder(view)
    }

    /**
     * bind runs first because setMapLocation reads the tag set there. If this holder's map is not
     * ready yet, setMapLocation does nothing and onMapReady draws the marker later.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listener, list[position])
        holder.setMapLocation()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Replaces the list and the origin together. Distances are measured from this origin, and
     * notifyDataSetChanged rebinds every row with it.
     */
    fun loadList(list: List<AllstateTowDestination>, origin: LatLng) {
        this.list = list
        this@TowMechanicsListAdapter.origin = origin
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, OnMapReadyCallback {

        private val mapView: MapView = itemView.findViewById(R.id.map_container)
        private val name: TextView = itemView.findViewById(R.id.txt_title)
        private val address: TextView = itemView.findViewById(R.id.txt_address)
        private val distanceView: TextView = itemView.findViewById(R.id.txt_distance)
        private val context: Context = itemView.context

        private var clickListener: OnItemSelectedListener? = null
        private var towDestination: AllstateTowDestination? = null
        private var map: GoogleMap? = null

        init {
            // The map starts with no saved state and is requested only once per holder. Recycled
            // holders reuse the same GoogleMap across binds.
            mapView.onCreate(null)
            mapView.getMapAsync(this)
            mapView.isClickable = false
        }

        fun bind(listener: OnItemSelectedListener?, towDestination: AllstateTowDestination) {
            this.clickListener = listener
            this.towDestination = towDestination
            itemView.setOnClickListener(this)

            val resources: Resources = itemView.context.resources
            val locale = resources.configuration.locale
            // The map reads the bound destination from this tag once it is ready
            mapView.tag = towDestination
            name.text = StringUtils.toTitleCase(towDestination.name)
            address.text = StringUtils.toTitleCase(towDestination.address)

            val distanceUnit = context.getApp().getKoin()
                .get<UnitConversionManager>().distanceUnit
            val distanceLabel = context.getString(ContentUtils.getLabel(distanceUnit))

            // The distance is only computed once loadList has set an origin. The destination's
            // location is force-unwrapped here.
            if (origin != null) {
                // The raw distance is treated as meters and rounded to a whole number with rint.
                // For example, 1534.6 becomes 1535.0.
                val dblDestinationDistance = (Math.rint(
                    LocationUtils.distanceBetween(towDestination.location!!.latLng, origin!!)
                )).toDouble()

                // The unit of the number comes from the MEASUREMENT_UNIT preference: metric gives
                // kilometers and any other value gives miles. The label text comes separately from
                // UnitConversionManager's distanceUnit.
                val distanceUoM = if (Preference.MEASUREMENT_UNIT.getValue(context)
                    == MeasurementUnit.METRIC.key
                ) {
                    DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS)
                        .convert(dblDestinationDistance.toFloat()).toDouble()
                } else {
                    DistanceUnit.METERS.convertTo(DistanceUnit.MILES)
                        .convert(dblDestinationDistance.toFloat()).toDouble()
                }

                // Two decimals, formatted with the configuration locale, so the decimal separator
                // follows the device. For example, 1.535 prints as "1.54", or "1,54" in comma
                // locales.
                val formattedDistance = String.format(locale, "%.2f", distanceUoM)
                val formattedDistanceLabel = context.getString(
                    R.string.car_status_info_odometer_value_format,
                    formattedDistance, distanceLabel
                )
                distanceView.text = formattedDistanceLabel
                // Screen readers hear the formatted distance wrapped in the accessibility_away
                // string.
                distanceView.contentDescription =
                    context.getString(R.string.accessibility_away, formattedDistanceLabel)
            }
        }

        override fun onClick(view: View) {
            // A tap before any bind does nothing, because no destination is set.
            towDestination?.let {
                clickListener?.onItemSelected(it)
            }
        }

        override fun onMapReady(googleMap: GoogleMap) {
            // Maps is initialized before the style is loaded and applied.
            MapsInitializer.initialize(context.applicationContext)
            googleMap.let { map ->
                map.mapType = GoogleMap.MAP_TYPE_NORMAL
                val uiSettings = map.uiSettings
                // The map is a static preview: gestures, zoom controls and the toolbar are all
                // off.
                uiSettings.isAllGesturesEnabled = false
                uiSettings.isZoomControlsEnabled = false
                uiSettings.isMapToolbarEnabled = false
                // Keeping the map lets later binds redraw it directly through setMapLocation.
                this.map = map
                map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        itemView.context,
                        R.raw.google_map_style
                    )
                )
            }
            // Draws whichever destination is bound to this holder when the map becomes ready.
            setMapLocation()
        }

        fun setMapLocation() {
            map?.let {
                // Clears the marker left from a previous binding of this recycled row before
                // drawing the new one.
                it.clear()
                // The destination comes from the MapView tag rather than the towDestination field.
                val destination = mapView.tag as AllstateTowDestination
                // A destination without a location leaves the map empty after the clear.
                destination.location?.let { pickupLocation ->
                    map?.setFeature(
                        pickupLocation.latLng.toMojioFeature(),
                        mechanicPointMarker!!
                    )
                    map?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            pickupLocation.latLng, MAP_CAMERA_ZOOM_DEFAULT
                        )
                    )
                }
            }
        }
    }

}
