/*
 * Card capability: an image button with drawable and background colour resources; showButton is
 * true unless overridden.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

interface HasImageButtonAction {
    @DrawableRes
    fun getImageResId(): Int

    @ColorRes
    fun getBackgroundColorResId(): Int

    val showButton: Boolean
        get() = true
}
