/*
 * Extends HasButtonAction with no added members, so it works only as a tag.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

interface HasStyledButtonAction : HasButtonAction
