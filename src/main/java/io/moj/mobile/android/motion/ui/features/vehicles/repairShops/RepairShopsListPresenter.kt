/*
 * Shows the repair shop list with a count header and swaps to an empty-state message when there
 * are none. updateRepairShopsList keeps a copy of the shops so that selectShop can turn a marker's
 * shop into a list position for scrolling and highlighting. deselectShops scrolls back to the top
 * and clears the highlight.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

import java.util.ArrayList

/**
 * Helper class for showing list of repair Shops.
 */
class RepairShopsListPresenter(
    private val context: Context,
    container: View,
    itemClickListener: (RepairShop) -> Unit
) {
    private val shopsAmountTextView = container.findViewById<TextView>(R.id.tv_shops_amount)
    private val recyclerView = container.findViewById<RecyclerView>(R.id.recycler_shops)
    private val noShopsMsgTextView = container.findViewById<TextView>(R.id.tv_no_shops_msg)

    private val highlightColor = context.resolveColorAttr(R.attr.assetSelectorIconTintBackgroundColor)
    private val adapter = RepairShopsAdapter(highlightColor, itemClickListener)

    /**
     * This holds the latest list, or nothing after an empty update, and is used only to find
     * positions.
     */
    private val repairShopsList = ArrayList<RepairShop>()

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun updateRepairShopsList(shops: List<RepairShop>) {
        val isEmpty = shops.isEmpty()
        // Visibility is switched before the data changes, so an empty result hides the recycler.
        switchEmptyListState(isEmpty)

        repairShopsList.clear()
        // For an empty list, the adapter keeps its previous items because the recycler is already
        // hidden.
        if (isEmpty) {
            shopsAmountTextView.text = context.getString(R.string.repair_shops_no_shops_found)
        } else {
            repairShopsList.addAll(shops)

            adapter.shops = shops
            // With 3 shops, the count 3 and the plural form for 3 are both passed into the amount
            // string.
            shopsAmountTextView.text = context.getString(
                R.string.repair_shops_amount,
                shops.size,
                context.resources.getQuantityString(R.plurals.repair_shops, shops.size)
            )
        }
    }

    fun selectShop(shop: RepairShop) {
        // indexOf matches by equals against the latest list; a shop that is not in it gives -1,
        // which is passed unchanged to both calls.
        val shopIndex = repairShopsList.indexOf(shop)
        recyclerView.smoothScrollToPosition(shopIndex)
        adapter.selectedByPotion(shopIndex)
    }

    fun deselectShops() {
        // Deselecting always returns the scroll to the first item.
        recyclerView.smoothScrollToPosition(0)
        adapter.deselectedAnyShop()
    }

    private fun switchEmptyListState(isEmpty: Boolean) {
        noShopsMsgTextView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
