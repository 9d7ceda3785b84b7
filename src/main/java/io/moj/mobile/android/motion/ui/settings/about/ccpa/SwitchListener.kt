/*
 * Callbacks for choosing between the do-not-sell and sell options.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

interface SwitchListener {
    fun onDoNotSellClicked()
    fun onSellClicked()
}
