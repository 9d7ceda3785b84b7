/*
 * Card capability: body text as a runtime string, which may be null.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

interface HasStringContent {
    val content: String?
}
