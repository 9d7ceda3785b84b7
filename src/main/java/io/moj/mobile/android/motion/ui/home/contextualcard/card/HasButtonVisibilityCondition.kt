/*
 * Lets a card decide, when called, whether its action button shows.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

interface HasButtonVisibilityCondition {
    fun isActionButtonVisible(): Boolean
}
