package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.ColorRes

/**
 * Adds a colour resource to HasTitleRes for the title text.
 */
interface HasColorfulTitleRes : HasTitleRes {
    @get:ColorRes
    val titleColorRes: Int
}
