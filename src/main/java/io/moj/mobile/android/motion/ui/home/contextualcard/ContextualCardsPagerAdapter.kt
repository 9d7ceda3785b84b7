/*
 * Pager adapter that shows one fragment per contextual card. Assigning cardList copies the new
 * cards into the adapter's own mutable list, refreshes the pager and passes that list to the
 * listener.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard

class ContextualCardsPagerAdapter(
    fm: FragmentManager,
    private val onCardsUpdatedListener: (List<ContextualCard>) -> Unit
) : FragmentStatePagerAdapter(fm) {

    var cardList: List<ContextualCard> = mutableListOf()
        set(value) {
            (field as MutableList).apply {
                clear()
                addAll(value)
            }
            notifyDataSetChanged()
            onCardsUpdatedListener(cardList)
        }

    override fun getItem(position: Int): Fragment {
        return ContextualCardFragment.newInstance(cardList[position])
    }

    override fun getCount(): Int {
        return cardList.size
    }

    /**
     * Returning POSITION_NONE makes the pager rebuild every page after each notifyDataSetChanged,
     * so replaced cards never keep an old fragment.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
