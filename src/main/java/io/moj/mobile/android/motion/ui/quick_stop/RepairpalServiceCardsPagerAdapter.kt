/*
 * Pager adapter that turns each GasStationCard into a fragment page. Assigning cardList refills
 * one internal list in place, refreshes the pager and then reports the list to the callback.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class RepairpalServiceCardsPagerAdapter(
    fm: FragmentManager,
    private val onCardsUpdatedListener: (list: List<GasStationCard>) -> Unit
) : FragmentStatePagerAdapter(fm) {

    var cardList: List<GasStationCard> = mutableListOf()
        set(newList) {
            // The cast holds because the field starts as mutableListOf and apply returns that same
            // instance; later changes to newList do not reach the pager.
            field = (field as MutableList).apply {
                clear()
                addAll(newList)
            }
            notifyDataSetChanged()
            onCardsUpdatedListener(field)
        }

    override fun getItem(i: Int): Fragment {
        return GasStationItemFragment.newInstance(cardList.get(i))
    }

    override fun getCount(): Int {
        return cardList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every page be rebuilt on each notifyDataSetChanged, so replaced
        // cards never show stale fragments.
        return POSITION_NONE
    }

}
