/*
 * Fills a repair shop details screen from a RepairShop and its RepairShopDetails. The constructor
 * looks up the views under root once, wires the call button to the given listener and attaches a
 * photo/map card pager with its page indicator. Each setShopInfo call then writes the text fields,
 * draws the rating stars, shows or hides the amenities and hours sections, and replaces the
 * pager's cards. Per-day hour rows come from generateSchedule, and the distance text comes from
 * the companion's formatter, which reads the unit from the app's UnitConversionManager.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.details

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.i18n.phonenumbers.NumberParseException

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.Days
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.WorkingHours
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.AmenitiesAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.MapLocation
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.PhotoMapCard
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.PhotoMapCardsPagerAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details.PhotoURL
import io.moj.mobile.android.motion.ui.widget.CirclePageIndicator
import io.moj.mobile.android.motion.util.MapMarkerUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils

import java.text.DateFormat
import java.text.DecimalFormat
import java.util.Collections

import org.koin.android.ext.android.getKoin

import kotlin.math.roundToInt

class RepairShopDetailsPresenter(
    private val root: View,
    childFragmentManager: FragmentManager,
    clicklistener: View.OnClickListener
) {

    private val recycler = root.findViewById<RecyclerView>(R.id.recycler)
    private val workingDaysRecyclerView = root.findViewById<RecyclerView>(R.id.workingDayRecyclerView)
    private val shopNameTextView = root.findViewById<TextView>(R.id.txt_title)
    /**
     * Star i stands for the half-star steps 2i+1 and 2i+2 of the doubled rating computed in
     * setShopInfo.
     */
    private val ratingStars = arrayOf(
        root.findViewById<ImageView>(R.id.img_star1),
        root.findViewById<ImageView>(R.id.img_star2),
        root.findViewById<ImageView>(R.id.img_star3),
        root.findViewById<ImageView>(R.id.img_star4),
        root.findViewById<ImageView>(R.id.img_star5)
    )
    private val votesTextView = root.findViewById<TextView>(R.id.txt_vote_amount)
    private val addressTextView = root.findViewById<TextView>(R.id.txt_address)
    private val distanceTextView = root.findViewById<TextView>(R.id.txt_distance)
    private val phoneTextView = root.findViewById<TextView>(R.id.txt_phone)
    private val phoneCallButton = root.findViewById<Button>(R.id.btn_call_to_schedule)
    private val ratingLayout = root.findViewById<View>(R.id.stars_layout)
    /**
     * Built once per presenter and reused for the map card on every setShopInfo call.
     */
    private val marker =
        MapMarkerUtils.buildRepairShopBubbleMarker(
            root.context.getDrawable(
                R.drawable.ic_mechanic_pin_selected
            )
        )
    private val containerAmenities = root.findViewById<View>(R.id.container_amenities)
    /**
     * Assigned in init before any use; cardList reads and writes through it.
     */
    private var cardsAdapter: PhotoMapCardsPagerAdapter

    init {
        recycler.layoutManager = GridLayoutManager(root.context, 2)
        phoneCallButton.setOnClickListener(clicklistener)
        val pager = root.findViewById<ViewPager>(R.id.pager)
        val indicator = root.findViewById<CirclePageIndicator>(R.id.page_indicator)
        cardsAdapter =
            PhotoMapCardsPagerAdapter(
                childFragmentManager,
                onCardsUpdatedListener = { cards ->
                    indicator.visibility = (if (cards.size > 1) View.VISIBLE else View.INVISIBLE)
                }
            )
        pager.adapter = cardsAdapter
        indicator.setViewPager(pager)
        // Keeps up to five pages on each side of the current one alive, so swiping between photos
        // and the map does not recreate them.
        pager.offscreenPageLimit = 5
    }

    /**
     * Setting this replaces every card the pager shows.
     */
    private var cardList: List<PhotoMapCard>
        get() = cardsAdapter.cardList
        set(value) {
            cardsAdapter.cardList = value
        }

    fun setShopInfo(shopDetails: RepairShopDetails, repairShop: RepairShop) {
        val context = root.context
        shopNameTextView.text = repairShop.name
        addressTextView.text = repairShop.address
        // A missing distance is shown as 0.0 rather than hidden.
        distanceTextView.text = getFormattedDistance(repairShop.distance ?: 0.0, context)
        if (repairShop.averageRating == null) {
            ratingLayout.visibility = View.GONE
        } else {
            // Rating in half-star steps
            val rating = ((repairShop.averageRating ?: 0.0) * 2).roundToInt()
            for (i in ratingStars.indices) {
                if (rating >= ((i * 2) + 1)) {
                    ratingStars[i].setImageResource(
                        if (rating >= ((i * 2) + 2)) R.drawable.ic_star_black_24dp else R.drawable.ic_star_half_black_24dp
                    )
                } else {
                    ratingStars[i].setImageResource(R.drawable.ic_star_border_black_24dp)
                }
            }
            // A null rating count is shown as 0.
            votesTextView.text = context.getString(R.string.repair_shops_rating_count, repairShop.ratingCount ?: 0)
        }
        // If the number cannot be parsed, the raw phone string is shown instead. A null phone
        // leaves the text null.
        try {
            phoneTextView.text = shopDetails.phone?.let {
                PhoneUtils.formatFriendly(
                    it,
                    ResourceUtils.getLocale(context)
                )
            }
        } catch (ex: NumberParseException) {
            phoneTextView.text = shopDetails.phone
        }

        // Amenities are shown in the two-column grid set up in init; without them the whole
        // container is hidden.
        shopDetails.amenities?.let {
            containerAmenities.visibility = View.VISIBLE
            recycler.adapter = AmenitiesAdapter(it.toList())
        } ?: run {
            containerAmenities.visibility = View.GONE
            null
        }

        // When there are no hours, visibility is left as it was rather than set to GONE.
        shopDetails.openingHours?.hours?.let {
            workingDaysRecyclerView.visibility = View.VISIBLE
            workingDaysRecyclerView.layoutManager = LinearLayoutManager(context)
            workingDaysRecyclerView.adapter = WorkingDaysAdapter(generateSchedule(it))
        }

        // Card order is the background image, then the shop pictures, then the map location last,
        // which is added only when the shop has coordinates.
        cardList = mutableListOf<PhotoMapCard>().apply {
            shopDetails.backgroundUrl?.let {
                add(PhotoURL(it, 1.0f, 0.0f, 0.0f, 0.0f))
            }
            shopDetails.pictureUrls?.let { list ->
                list.forEach {
                    add(PhotoURL(it, 1.0f, 0.0f, 0.0f, 0.0f))
                }
            }
            repairShop.toLatLng()?.let {
                add(MapLocation(it, marker, repairShop.address, true, false))
            }
        }
    }

    /**
     * Builds one row per Days constant, whether or not hours exist for that day. When the resource
     * flag is false, rotating by 1 moves the last enum constant to the front.
     */
    private fun generateSchedule(hours: ArrayList<WorkingHours>): List<WorkingDaysAdapter.DayItemViewData> {
        val days = Days.values().toMutableList()
        root.context.apply {
            if (!getResources().getBoolean(R.bool.repair_shop_hours_of_operation_starts_on_monday))
                Collections.rotate(days, 1)
        }

        return days.map { day ->
            val workingHours = hours.find { it.dayOfWeek == day }
            // Hours text is produced only when both from and to are present; otherwise the row
            // gets null hours.
            val hoursText = arrayOf(workingHours?.from, workingHours?.to)
                .takeIf { it.all { it != null } }?.filterNotNull()?.let {
                    val timeStart = workingHours?.from?.format(timeFormat)
                    val timeEnd = workingHours?.to?.format(timeFormat)
                    root.context.getString(R.string.repair_shops_working_hours_format, timeStart, timeEnd)
                }

            WorkingDaysAdapter.DayItemViewData(root.context.getString(day.displayStrResId), hoursText)
        }
    }

    companion object {
        /**
         * Shared by all instances and created on first use. It always gives one decimal, e.g.
         * 12.36 gives "12.4" and 0.0 gives "0.0".
         */
        private val distanceFormat by lazy { DecimalFormat("####0.0") }
        private val timeFormat by lazy { DateFormat.getTimeInstance(DateFormat.SHORT) }

        private fun getFormattedDistance(distance: Double, context: Context): String {
            // The unit is fetched from Koin on every call, and any unit other than MILES is
            // labelled as km.
            val unit = context.app.getKoin().get<UnitConversionManager>().distanceUnit

            val unitStr =
                if (unit == DistanceUnit.MILES) context.getString(R.string.mi) else context.getString(
                    R.string.km
                )
            // Prefixed with a bullet and two spaces, e.g. "• 12.4 mi".
            return "\u2022  ${distanceFormat.format(distance)} $unitStr"
        }
    }

}
