/*
 * Gives data binding two-way support for a ViewPager's currentItem. The inverse method reads the
 * current page, and one adapter merges up to four optional bound callbacks into a single
 * page-change listener. When a page is selected, that listener calls the inverse listener's
 * onChange, so binding reads getCurrentItem back into the bound property. Each rebinding swaps out
 * the previous listener, which is tracked under a view tag, so repeated bindings do not stack
 * listeners.
 */
package io.moj.mobile.module.utility.android.arch.databinding

import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.databinding.InverseBindingMethod
import androidx.databinding.InverseBindingMethods
import androidx.databinding.adapters.ListenerUtil
import androidx.viewpager.widget.ViewPager
import io.moj.mobile.module.utility.android.R

/**
 * Registers getCurrentItem as the reader for currentItem. It is triggered by the
 * currentItemAttrChanged event, which updateCurrentItem wires to page selection.
 */
@InverseBindingMethods(
    InverseBindingMethod(
        type = ViewPager::class,
        attribute = "currentItem",
        method = "getCurrentItem",
        event = "currentItemAttrChanged"
    )
)
@Suppress("unused", "UNUSED_PARAMETER")
object ViewPagerBindingAdapter {

    /**
     * Get the view pager current item
     */
    @InverseBindingAdapter(attribute = "currentItem", event = "currentItemAttrChanged")
    @JvmStatic
    fun getCurrentItem(view: ViewPager) = view.currentItem

    /**
     * Set the view pager page change listeners
     */
    @BindingAdapter(
        value = ["onPageScrolled", "onPageSelected", "onPageScrollStateChanged", "currentItemAttrChanged"],
        requireAll = false
    )
    @JvmStatic
    fun updateCurrentItem(
        view: ViewPager,
        onPageScrolledListener: OnPageScrolledListener?,
        onPageSelectedListener: OnPageSelectedListener?,
        onPageScrollStateChangedListener: OnPageScrollStateChangedListener?,
        currentItemAttrChangedListener: InverseBindingListener?
    ) {
        // When all four bindings are absent, no listener is built and the old one is only removed.
        // Otherwise each callback null-checks its own binding, because requireAll is false and any
        // subset may be set.
        val newValue: ViewPager.OnPageChangeListener? =
            if (onPageScrolledListener == null && onPageSelectedListener == null
                && onPageScrollStateChangedListener == null && currentItemAttrChangedListener == null
            ) {
                null
            } else {
                object : ViewPager.OnPageChangeListener {
                    /**
                     * Map the [onPageScrolledListener] listener to the binding value.
                     */
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        onPageScrolledListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }

                    /**
                     * Map the [onPageSelectedListener] and [currentItemAttrChangedListener] listeners to the binding
                     * value.
                     */
                    override fun onPageSelected(position: Int) {
                        onPageSelectedListener?.onPageSelected(position)
                        // Notifying after the selection callback tells binding that the page
                        // changed. Binding then reads getCurrentItem and pushes the new position
                        // to the bound property.
                        currentItemAttrChangedListener?.onChange()
                    }

                    /**
                     * Map the [onPageScrollStateChangedListener] listeners to the binding value.
                     */
                    override fun onPageScrollStateChanged(state: Int) {
                        onPageScrollStateChangedListener?.onPageScrollStateChanged(state)
                    }
                }
            }

        /**
         * Remove the old listener.
         */
        val oldValue = ListenerUtil.trackListener(view, newValue, R.id.currentItemSelectedListener)
        // trackListener stores newValue under the tag id and returns whatever was stored there
        // before. Removing that old listener first keeps a rebinding from leaving it attached
        // alongside the new one.
        if (oldValue != null) {
            view.removeOnPageChangeListener(oldValue)
        }

        /**
         * Set the new listener received from the data binding.
         */
        if (newValue != null) {
            view.addOnPageChangeListener(newValue)
        }
    }

    interface OnPageScrolledListener {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    }

    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    interface OnPageScrollStateChangedListener {
        fun onPageScrollStateChanged(state: Int)
    }
}
