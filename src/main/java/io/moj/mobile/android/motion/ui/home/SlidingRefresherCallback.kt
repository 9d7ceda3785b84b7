/*
 * Receives the delayed refresh that SlidingPanelRefresher triggers.
 */
package io.moj.mobile.android.motion.ui.home

interface SlidingRefresherCallback {
    fun updateSlidingPanel()
}
