/*
 * Card capability: an action button labelled by a string resource.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes

interface HasButtonAction {
    @get:StringRes
    val actionTitleRes: Int
}
