/*
 * Binds a list of repair shops to recycler rows showing name, distance, address and a five-star
 * rating, and tracks one highlighted row by position. Assigning shops or changing the selection
 * calls notifyDataSetChanged, so every visible row rebinds. Each bind reads the shop at the row's
 * adapter position. It paints the selected row with the given background and all other rows white,
 * and it formats the distance in the user's distance unit. A row tap passes the tapped shop to the
 * listener. Highlighting changes only through selectedByPotion and deselectedAnyShop.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import org.koin.android.ext.android.get
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * selectionBackground goes straight to setBackgroundColor, so it must be a color value, not a
 * resource id.
 */
class RepairShopsAdapter(private val selectionBackground: Int, val listener: (RepairShop) -> Unit) : RecyclerView.Adapter<RepairShopsAdapter.ViewHolder>() {

    var shops: List<RepairShop> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

    private val distanceFormat: DecimalFormat by lazy { DecimalFormat("####0.0") }
    /**
     * Holds an adapter position, and -1 matches no row. It is not reset when shops is reassigned.
     */
    private var selectedItemPosition = DEFAULT_INDEX_NONE_SELECTED_SHOP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairShopsAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_repair_shop, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = shops.size

    override fun onBindViewHolder(holder: RepairShopsAdapter.ViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * The position is not range-checked. A value outside the list highlights nothing.
     */
    fun selectedByPotion(position: Int) {
        this.selectedItemPosition = position
        notifyDataSetChanged()
    }

    fun deselectedAnyShop() {
        selectedItemPosition = DEFAULT_INDEX_NONE_SELECTED_SHOP
        notifyDataSetChanged()
    }

    private fun getFormattedDistance(distance: Double, context: Context): String {
        val unit = context.app.get<UnitConversionManager>().distanceUnit
        // One decimal place, so 3.456 gives "•  3.5 km". The suffix is mi only for MILES and km
        // for any other unit.
        return "•  ${distanceFormat.format(distance)} ${if (unit == DistanceUnit.MILES) context.getString(R.string.mi) else context.getString(R.string.km)}"
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context = itemView.context
        /**
         * The init block fills five slots from the row layout. The slots are nullable, so a
         * missing view only skips that star.
         */
        private val star: Array<ImageView?> = arrayOfNulls(5)

        init {
            star[0] = itemView.findViewById(R.id.img_star1)
            star[1] = itemView.findViewById(R.id.img_star2)
            star[2] = itemView.findViewById(R.id.img_star3)
            star[3] = itemView.findViewById(R.id.img_star4)
            star[4] = itemView.findViewById(R.id.img_star5)

            itemView.setOnClickListener {
                // The shop is looked up at click time, so the listener gets the item from the
                // current list even after shops is reassigned.
                listener(shops[adapterPosition])
            }
        }

        fun bind() {
            val shop = shops[adapterPosition]
            val shopNameTextView = itemView.findViewById<TextView>(R.id.nameTextView)
            shopNameTextView.text = shop.name

            // Every bind sets a background, so a recycled row never keeps an old highlight.
            val backgroundColor = when (adapterPosition == selectedItemPosition) {
                true -> selectionBackground
                else -> context.resolveColorRes(R.color.white)
            }

            itemView.setBackgroundColor(backgroundColor)

            // A null distance or address sets the text to null, which clears stale text left in a
            // recycled row.
            itemView.findViewById<TextView>(R.id.distanceTextView).text = shop.distance?.let { getFormattedDistance(it, context) }
            itemView.findViewById<TextView>(R.id.address1TextView).text = shop.address?.let { "$it," }

            // The rating block is hidden for shops without a rating and shown again for rated
            // shops, so a recycled row reflects the current shop.
            if (shop.averageRating == null) {
                itemView.findViewById<LinearLayout>(R.id.rating).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.rating).visibility = View.VISIBLE
                // A missing count is shown as 0.
                itemView.findViewById<TextView>(R.id.txt_vote_amount).text = context.getString(R.string.repair_shops_rating_count, shop.ratingCount ?: 0)
                // Rating in half-star steps: each star covers two steps
                val displayedAvgRating = ((shop.averageRating ?: 0.0) * 2).roundToInt()
                // Worked example: a rating of 3.7 becomes 7 half-steps. Stars 0 to 2 need 2, 4 and
                // 6 steps to be full, so they are full. Star 3 needs 7 steps for half and 8 for
                // full, so it is half. Star 4 needs 9 steps for half, so it is empty.
                for (i in star.indices) {
                    if (displayedAvgRating >= 2 * i + 1) {
                        if (displayedAvgRating >= 2 * i + 2) {
                            star[i]?.setImageResource(R.drawable.ic_star_black_24dp)
                        } else {
                            star[i]?.setImageResource(R.drawable.ic_star_half_black_24dp)
                        }
                    } else {
                        star[i]?.setImageResource(R.drawable.ic_star_border_black_24dp)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * No adapter position is -1, so this value marks that no shop is selected.
         */
        const val DEFAULT_INDEX_NONE_SELECTED_SHOP = -1
    }
}
