/*
 * Shows repair services as RecyclerView rows, each with a name, address, a five-star rating, an
 * optional distance from an origin and a small non-interactive map pinned at the service. loadList
 * hands in the data and origin and refreshes every row. Each ViewHolder requests its map
 * asynchronously, so a row may be bound before its map exists; setMapLocation is therefore called
 * from both bind and onMapReady, and it reads the bound service from the MapView tag. Row clicks
 * report the bound ServiceDescription through OnItemSelectedListener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.data.model.repairpal.toLatLng
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.shared.toMojioFeature
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.android.motion.util.extension.setFeature
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.ResourceUtils
import org.koin.android.ext.android.getKoin

class RepairpalServiceLocationsListAdapter(context: Context, private val listener: OnItemSelectedListener) : RecyclerView.Adapter<RepairpalServiceLocationsListAdapter.ViewHolder>() {

    companion object {
        /**
         * Street-level zoom used when centring each row's map on its service.
         */
        private const val MAP_CAMERA_ZOOM_DEFAULT = 12f
    }

    /**
     * Replaced by reference in loadList, not copied, so later changes to the caller's list show up
     * here.
     */
    private var list: MutableList<ServiceDescription> = mutableListOf()
    /**
     * Built once in init and shared by every row's map pin; setMapLocation expects it to be
     * non-null.
     */
    private val mechanicPointMarker: Bitmap?
    private var origin: LatLng? = null

    init {

        // Load markers
        val tintColor = context.resolveColorAttr(R.attr.statusTwoColor)

        mechanicPointMarker = MapMarkerUtils.buildBubbleMarker(context, context.getDrawable(R.drawable.ic_mechanic),
            tintColor, MapMarkerUtils.IconSize.THUMB, 0.6f)
    }

    /**
     * We use a custom interface here, so onItemSelected can return
     * the service description model to the caller
     */
    interface OnItemSelectedListener {
        /**
         * Receives the model itself rather than a position, so the caller does not have to look it
         * up in the list.
         */
        fun onItemSelected(serviceDescription : ServiceDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_description, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(listener, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, OnMapReadyCallback {

        private val context = itemView.context

        private val name: TextView = itemView.findViewById(R.id.txt_title)
        /**
         * Exactly five slots; bind fills them in half-star steps.
         */
        private val star: Array<ImageView?> = arrayOf(itemView.findViewById(R.id.img_star1), itemView.findViewById(R.id.img_star2), itemView.findViewById(R.id.img_star3), itemView.findViewById(R.id.img_star4), itemView.findViewById(R.id.img_star5))
        private val votes: TextView = itemView.findViewById(R.id.txt_vote_amount)
        private val address: TextView = itemView.findViewById(R.id.txt_address)
        private val distanceView: TextView = itemView.findViewById(R.id.txt_distance)

        private val mapView : MapView = itemView.findViewById(R.id.map_container_service_location_list)
        /**
         * Null until onMapReady runs; setMapLocation does nothing while it is null.
         */
        private var map : GoogleMap? = null

        // MVARS
        private var serviceDescription : ServiceDescription? = null
        private var clickListener : OnItemSelectedListener? = null

        /**
         * A MapView needs onCreate before getMapAsync; passing null starts it with no saved state.
         */
        init {
            mapView.onCreate(null)
            mapView.getMapAsync(this)
            mapView.isClickable = false
        }

        /**
         * Set the map location
         */
        private fun setMapLocation() {
            // Map not ready yet: onMapReady calls this again once it is.
            map ?: run {
                return
            }

            // If the service has a location, show it on the map
            map?.clear()
            val svcDesc = mapView.getTag() as ServiceDescription
            // With no location the map stays cleared, with no pin and no camera move.
            svcDesc.location?.let { location ->

                val latLng = location.toLatLng()

                // Set mechanic pin at the service location
                map?.let { map ->
                    map.setFeature(latLng.toMojioFeature() , mechanicPointMarker!!)
                }

                // Set camera zoom
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    LatLng(location.latitude!!, location.longitude!!),
                    MAP_CAMERA_ZOOM_DEFAULT))

            }

        }

        /**
         * Gestures, zoom controls and the toolbar are switched off so the map acts as a static
         * preview, then the pending service is drawn.
         */
        override fun onMapReady(googleMap: GoogleMap) {

            val context = itemView.context
            MapsInitializer.initialize(context.applicationContext)

            map = googleMap

            googleMap.apply {
                mapType = GoogleMap.MAP_TYPE_NORMAL
                uiSettings.apply {
                    isAllGesturesEnabled = false
                    isZoomControlsEnabled = false
                    isMapToolbarEnabled = false
                }

                // Load Google Map JSON style file
                setMapStyle(MapStyleOptions.loadRawResourceStyle(itemView.context, R.raw.google_map_style))
            }

            setMapLocation()
        }

        override fun onClick(view: View?) {
            serviceDescription?.let { clickListener?.onItemSelected(it) }
        }

        /**
         * The tag must be set before setMapLocation, because that method reads the service from
         * the tag rather than from the field.
         */
        fun bind(listener: OnItemSelectedListener?, serviceDescription: ServiceDescription) {
            itemView.setOnClickListener(this)
            clickListener = listener
            this.serviceDescription = serviceDescription

            name.text = serviceDescription.name
            address.text = serviceDescription.displayAddress
            mapView.tag = serviceDescription

            setMapLocation()

            // Grab the measurement units suffix for distance
            val measurementSuffix = ContentUtils.getLabel(context.getApp().getKoin().get<UnitConversionManager>().distanceUnit).run {
                context.getString(this)
            }

            // Show the distance from the origin
            origin?.takeIf { serviceDescription.location != null }?.run {
                if(context.getApp().getKoin().get<UnitConversionManager>().distanceUnit == DistanceUnit.KILOMETERS) {
                    // The distance is rounded to whole metres before conversion: 2345.6 m becomes
                    // 2346, then 2.346 km, shown as "2.35".
                    distanceView.text = String.format(ResourceUtils.getLocale(context), "%.2f", Math.round(LocationUtils.distanceBetween(serviceDescription.location!!.toLatLng(), this!!))?.run {
                        DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS).convert(this.toFloat()).toDouble()
                    }).run {
                        context.getString(R.string.car_status_info_odometer_value_format,
                            this, measurementSuffix)
                    }
                } else {
                    // Same steps in miles: 2346 m is about 1.4577 mi, shown as "1.46".
                    distanceView.text = String.format(ResourceUtils.getLocale(context), "%.2f", Math.round(LocationUtils.distanceBetween(serviceDescription.location!!.toLatLng(), this!!))?.run {
                        DistanceUnit.METERS.convertTo(DistanceUnit.MILES).convert(this.toFloat()).toDouble()
                    }).run {
                        context.getString(R.string.car_status_info_odometer_value_format,
                            this, measurementSuffix)
                    }
                }
            }

            // The rating is doubled and rounded to count half stars: 3.7 becomes 7, giving three
            // full stars, one half star and one empty star; a null rating gives all empty.
            val rating = Math.round((serviceDescription.rating ?: 0.0) * 2)

            for(i  in 0 until star.size)
                // Star i is full when the count reaches 2i+2, half when it reaches only 2i+1, and
                // empty otherwise.
                if(rating >= (i*2) + 1)
                    star[i]?.setImageResource(if(rating >= (i*2)+2) R.drawable.ic_star_black_24dp else R.drawable.ic_star_half_black_24dp)
                else
                    star[i]?.setImageResource(R.drawable.ic_star_border_black_24dp)
        }
    }

    /**
     * Resets every row, since any visible distance depends on the new origin as well as the list.
     */
    fun loadList(list: MutableList<ServiceDescription>, origin: LatLng?) {
        this.origin = origin
        this.list = list
        notifyDataSetChanged()
    }
}
