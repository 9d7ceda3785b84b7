package io.moj.mobile.android.motion.ui.shared

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of long text (a response body split in parts), one TextView a page.
 */
class WrappingTextPagerAdapter : PagerAdapter() {

    private var pages: List<String> = emptyList()

    val positionOfFirstItem: Int = 0

    fun setData(body: List<String>?) {
        pages = body ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getCount() = pages.size

    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = TextView(container.context).apply {
            text = pages[position]
            setTextIsSelectable(true)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
