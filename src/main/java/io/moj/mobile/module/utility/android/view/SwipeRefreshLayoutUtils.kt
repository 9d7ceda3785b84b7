package io.moj.mobile.module.utility.android.view

import android.os.Build
import android.view.ViewTreeObserver

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.mobile.module.utility.android.R

/**
 * Utility methods to interface with a [SwipeRefreshLayout] instance
 */
object SwipeRefreshLayoutUtils {
    /**
     * The theme's primary and accent colors, one scheme color each; an attribute the theme does not
     * set falls back to 0.
     */
    private val COLOR_ATTRS = intArrayOf(R.attr.colorPrimary, R.attr.colorAccent)

    /**
     * Toggles the "refresh" UI of `SwipeRefreshLayout` on without touching the view.
     *
     * @param swipeRefreshLayout widget to show the refreshing UI on
     */
    fun startRefreshing(swipeRefreshLayout: SwipeRefreshLayout) {
        // setRefreshing(true) before the first layout may not show the spinner; the listener
        // re-toggles it once layout happens.
        val listener = SwipeRefreshLayoutListener(swipeRefreshLayout)

        swipeRefreshLayout.isRefreshing = true
        val viewTreeObserver = swipeRefreshLayout.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Applies the colors resolved from [COLOR_ATTRS] as the color scheme of a `SwipeRefreshLayout` instance.
     */
    fun setColorScheme(swipeRefreshLayout: SwipeRefreshLayout) {
        val context = swipeRefreshLayout.context
        val styledAttributes = context.obtainStyledAttributes(COLOR_ATTRS)
        val colors = IntArray(COLOR_ATTRS.size)

        (0 until COLOR_ATTRS.size).forEach {color -> colors[color] = styledAttributes.getColor(color, 0) }

        // The TypedArray must be recycled after reading and is not used past this point.
        styledAttributes.recycle()
        swipeRefreshLayout.setColorSchemeColors(*colors)
    }

    /**
     * Nested class that removes itself on the first `onGlobalLayout()` call and, if the layout
     * is refreshing, "hides" the UI and then "displays" it again.
     *
     *
     * Can be considered as a complementary object for `startRefreshing()` method above.
     */
    private class SwipeRefreshLayoutListener(private val swipeRefreshLayout: SwipeRefreshLayout) :
            ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Runs once only: the listener is removed before re-toggling, so the layout pass this
         * causes does not call it again.
         */
        override fun onGlobalLayout() {
            // removeOnGlobalLayoutListener exists from API 16; older releases only have the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                swipeRefreshLayout.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
            } else {
                // Deprecated but can be conditionally used
                swipeRefreshLayout.viewTreeObserver
                        .removeGlobalOnLayoutListener(this)
            }

            // Re-toggling only while still refreshing avoids restarting a refresh that was stopped
            // before layout.
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.isRefreshing = true
            }
        }
    }
}
