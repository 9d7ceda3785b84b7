/*
 * Card capability: a body string resource plus format arguments, which may be null.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes

interface HasFormattedStringResContent {
    @get:StringRes
    val contentRes: Int
    val contentResArgs: Array<Any?>
}
