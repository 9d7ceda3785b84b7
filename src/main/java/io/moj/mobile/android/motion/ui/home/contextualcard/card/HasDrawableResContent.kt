/*
 * Card capability: body content given as a drawable resource.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.DrawableRes

interface HasDrawableResContent {
    @get:DrawableRes
    val drawableRes: Int
}
