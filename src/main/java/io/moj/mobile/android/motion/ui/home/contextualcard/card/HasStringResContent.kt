/*
 * Card capability: body text given as a string resource ID.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes

interface HasStringResContent {
    @get:StringRes
    val contentRes: Int
}
