/*
 * Card capability: title as a string resource ID; HasColorfulTitleRes extends it.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes

interface HasTitleRes {
    @get:StringRes
    val titleRes: Int
}
