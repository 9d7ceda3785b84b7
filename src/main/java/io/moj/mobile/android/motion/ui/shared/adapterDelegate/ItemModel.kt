/*
 * Marker type for items in delegating adapter lists; it declares no members.
 */
package io.moj.mobile.android.motion.ui.shared.adapterDelegate

interface ItemModel
