/*
 * Empty marker interface; implementers such as DtcCard carry only the tag.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard.card

interface HasLayoutAction
