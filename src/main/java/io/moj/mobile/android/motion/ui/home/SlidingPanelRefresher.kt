/*
 * Debounces sliding-panel refreshes. Each invoke cancels any pending run and schedules one for a
 * minute later on the main thread, which then calls the callback if it still exists.
 */
package io.moj.mobile.android.motion.ui.home

import android.os.Handler
import android.os.Looper
import io.moj.mobile.android.motion.util.weak

class SlidingPanelRefresher(callback: SlidingRefresherCallback) : Runnable {

    companion object {
        private const val SLIDING_PANEL_REFRESH_DELAY: Long = 60 * 1000L
    }

    /**
     * Held weakly, so once the callback is collected, run does nothing.
     */
    private val callback: SlidingRefresherCallback? by weak(callback)
    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        callback?.updateSlidingPanel()
    }

    operator fun invoke() {
        handler.removeCallbacks(this)
        handler.postDelayed(this, SLIDING_PANEL_REFRESH_DELAY)
    }

    fun resetCallbacks() {
        handler.removeCallbacks(this)
    }
}
