/*
 * Fills a repair shop detail screen from model objects, using views looked up once from root.
 * Construction builds the map marker bitmap, gives the amenities list a two-column grid, hides the
 * diagnostic-code section and connects a card pager to its page indicator. setServiceDescription
 * writes distance, star rating, name, address, amenities and the pager cards, measuring distance
 * from the origin it is given. setDtcStateView fills and reveals the diagnostic-code section on
 * its own, so the two setters can be called in either order.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.data.model.repairpal.toLatLng
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.ResourceUtils
import org.koin.android.ext.android.getKoin

/**
 * Every view is found under root when the object is built, so the layout inside root must already
 * contain these ids.
 */
class RepairpalServiceDetailsPresenter(
        private val root: View,
        childFragmentManager: FragmentManager
) {
    private val recycler = root.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * Built once in init and reused for each card list, so repeated calls do not rebuild the
     * bitmap.
     */
    private val mechanicPointMarker: Bitmap
    private val dtcPrice = root.findViewById<TextView>(R.id.txt_dtc_price)
    private val dtcDescription = root.findViewById<TextView>(R.id.txt_dtc_description)
    private val dtcContainer = root.findViewById<View>(R.id.container_dtc_code)
    /**
     * Assigned in init; each call to setServiceDescription then shows or hides it.
     */
    private val containerAmenities: View
    private val name = root.findViewById<TextView>(R.id.txt_title)
    /**
     * Five star views in display order; star i covers half-star steps 2i+1 and 2i+2 of the rounded
     * rating.
     */
    private val star = arrayOf(root.findViewById<ImageView>(R.id.img_star1),
            root.findViewById<ImageView>(R.id.img_star2),
            root.findViewById<ImageView>(R.id.img_star3),
            root.findViewById<ImageView>(R.id.img_star4),
            root.findViewById<ImageView>(R.id.img_star5))
    private val votes = root.findViewById<TextView>(R.id.txt_vote_amount)
    private val address = root.findViewById<TextView>(R.id.txt_address)
    private val distanceView = root.findViewById<TextView>(R.id.txt_distance)
    private val detailsTextView = root.findViewById<TextView>(R.id.txt_details)

    private val cardsAdapter: PhotoMapCardsPagerAdapter
    /**
     * There is no backing field: reads and writes go straight to the adapter, so the adapter holds
     * the only card list.
     */
    private var cardList: List<PhotoMapCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    init {
        val context = root.context
        val mechanicPointColor = context.resolveColorAttr(R.attr.statusTwoColor)
        // The !! makes construction throw if the marker builder returns null.
        mechanicPointMarker = MapMarkerUtils.buildBubbleMarker(context,
                root.context.getDrawable(R.drawable.ic_mechanic),
                mechanicPointColor,
                MapMarkerUtils.IconSize.THUMB,
                0.6f)!!

        recycler.layoutManager = GridLayoutManager(root.context, 2)

        dtcContainer.visibility = View.GONE
        containerAmenities = root.findViewById(R.id.container_amenities)

        val indicator = root.findViewById<CirclePageIndicator>(R.id.page_indicator)

        // The callback receives the new card list; the indicator shows only for two or more cards,
        // and INVISIBLE keeps its space in the layout.
        cardsAdapter = PhotoMapCardsPagerAdapter(childFragmentManager) {
            indicator.visibility = if (it.size > 1) View.VISIBLE else View.INVISIBLE
        }
        val pager = root.findViewById<ViewPager>(R.id.pager)
        pager.adapter = cardsAdapter
        indicator.setViewPager(pager)
        // Keeps up to five pages on each side of the current one alive.
        pager.offscreenPageLimit = 5
    }

    fun setServiceDescription(serviceDescription: ServiceDescription, origin: LatLng) {
        val context = root.context
        // The unit label and the branch both follow the distance unit from UnitConversionManager.
        val distanceUnit = context.app.getKoin().get<UnitConversionManager>().distanceUnit
        val distanceLabel = context.getString(ContentUtils.getLabel(distanceUnit))
        // With no location the distance text is cleared rather than left from an earlier call.
        if (serviceDescription.location == null) {
            distanceView.text = ""
        } else if (distanceUnit == DistanceUnit.KILOMETERS) {
            // The location is asserted non-null here; a missing location is handled by the
            // branch above, as the card list below also tolerates it.
            val distance = Math.round(LocationUtils.distanceBetween(serviceDescription.location!!.toLatLng(), origin)).toDouble()
            val value = DistanceUnit.METERS.convertTo(DistanceUnit.KILOMETERS).convert(distance.toFloat()).toDouble()
            // Uses the app locale so the decimal separator matches the user's settings.
            val remainingDistanceValue = String.format(ResourceUtils.getLocale(context), "%.2f", value)
            val formattedDistance = context.getString(R.string.car_status_info_odometer_value_format, remainingDistanceValue, distanceLabel)
            distanceView.text = formattedDistance
        } else {
            val distance = Math.round(LocationUtils.distanceBetween(serviceDescription.location!!.toLatLng(), origin)).toDouble()
            val value = DistanceUnit.METERS.convertTo(DistanceUnit.MILES).convert(distance.toFloat()).toDouble()
            val remainingDistanceValue = String.format(ResourceUtils.getLocale(context), "%.2f", value)
            val formattedDistance = context.getString(R.string.car_status_info_odometer_value_format, remainingDistanceValue, distanceLabel)
            distanceView.text = formattedDistance
        }


        // A null rating counts as zero, which leaves all five stars empty.
        val rating = serviceDescription.rating ?: 0.0

        // Rating in half-star steps; each star covers two steps
        val ratingValue = Math.round(2 * rating)
        for (i in star.indices) {
            if (ratingValue >= 2 * i + 1) {
                // The safe call skips any star view that was not found in the layout.
                star[i]?.setImageResource(if (ratingValue >= 2 * i + 2) R.drawable.ic_star_black_24dp else R.drawable.ic_star_half_black_24dp)
            } else {
                star[i]?.setImageResource(R.drawable.ic_star_border_black_24dp)
            }
        }

        name.text = serviceDescription.name

        address.text = serviceDescription.displayAddress

        val amenities = serviceDescription.amenities

        // A non-null list, even an empty one, shows the container and replaces the adapter.
        amenities?.let {
            containerAmenities.visibility = View.VISIBLE
            recycler.adapter = AmenitiesAdapter(it)
        }
        // Only a null list hides the section.
        amenities ?: let { containerAmenities.visibility = View.GONE }

        // The list holds at most one map card, and only when the location has both coordinates.
        // Otherwise it is empty, which also hides the indicator.
        cardList = mutableListOf<MapLocation>().apply {
            serviceDescription.location?.takeUnless {
                it.latitude == null || it.longitude == null
            }?.let {
                add(MapLocation(it.toLatLng(), mechanicPointMarker))
            }
        }.toList()
    }

    /**
     * A null argument leaves the section as it is, hidden from init unless an earlier call
     * revealed it.
     */
    fun setDtcStateView(dtcCode: DtcDescription?) {
        dtcCode?.run {
            dtcContainer.visibility = View.VISIBLE
            // Inside run, code, description, details and resolution are properties of dtcCode.
            // Only the first resolution's price is used, and null is passed when the list is null
            // or empty.
            dtcPrice.text = root.context.getString(R.string.repairpal_service_price, resolution?.firstOrNull()?.estimatedPrice)
            dtcDescription.text = root.context.getString(R.string.repairpal_service_dtc_description, code, description)
            detailsTextView.text = details
        }
    }
}
