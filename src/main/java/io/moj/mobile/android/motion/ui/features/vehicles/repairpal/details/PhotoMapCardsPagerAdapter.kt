/*
 * Feeds a ViewPager one fragment per card. Assigning cardList replaces the adapter's own copy of
 * the cards, notifies the pager, then hands the new list to the listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PhotoMapCardsPagerAdapter(fm: FragmentManager, private val onCardsUpdatedListener: (List<PhotoMapCard>) -> (Unit)) : FragmentStatePagerAdapter(fm) {
    private val cards = mutableListOf<PhotoMapCard>()

    var cardList: List<PhotoMapCard>
        get() = cards
        set(value) {
            cards.clear()
            cards.addAll(value)
            notifyDataSetChanged()
            // The listener gets the adapter's internal list, which later assignments clear and
            // refill in place.
            onCardsUpdatedListener.invoke(cards)
        }

    override fun getItem(position: Int): Fragment = RepairpalPagerItemFragment.newInstance(cards[position])

    override fun getCount() = cards.size

    /**
     * URL photos set their own page width fraction, such as 0.85 of the pager; other cards use the
     * default width.
     */
    override fun getPageWidth(position: Int) =
        when (cards[position]) {
            is PhotoURL -> (cards[position] as PhotoURL).widthScale
            else -> super.getPageWidth(position)
        }

    // Forces all pages to be recreated whenever the card list changes
    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }
}
