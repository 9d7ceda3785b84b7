package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.AttrRes

/**
 * Adds a theme colour attribute to HasTitleRes for the title text.
 */
interface HasColorfulTitleRes : HasTitleRes {
    @get:AttrRes
    val titleColorRes: Int
}
