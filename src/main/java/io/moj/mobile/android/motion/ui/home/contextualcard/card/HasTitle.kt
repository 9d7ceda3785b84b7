/*
 * Card capability: title as a runtime string, which may be null.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

interface HasTitle {
    val title: String?
}
