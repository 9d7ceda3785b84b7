/*
 * Card capability: a title string resource plus non-null format arguments.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

import androidx.annotation.StringRes

interface HasFormattedTitleRes {
    @get:StringRes
    val titleRes: Int
    val titleResArgs: Array<Any>
}
