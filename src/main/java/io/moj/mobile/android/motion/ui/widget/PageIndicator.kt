package io.moj.mobile.android.motion.ui.widget

import androidx.viewpager.widget.ViewPager

/**
 * Implementations receive the pager's page events directly and forward them to any listener set
 * through setOnPageChangeListener.
 */
interface PageIndicator : ViewPager.OnPageChangeListener {
    fun setViewPager(view: ViewPager)
    fun setViewPager(view: ViewPager, initialPosition: Int)
    fun notifyDataSetChanged()

    fun setCurrentItem(item: Int)

    /**
     * Set a page change listener which will receive forwarded events.
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener)
}
