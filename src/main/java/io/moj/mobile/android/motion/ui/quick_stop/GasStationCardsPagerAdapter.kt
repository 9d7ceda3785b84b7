/*
 * Picks the item layout for each card kind; the when has no else, so a new subclass won't compile
 * until it is listed here.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import androidx.annotation.LayoutRes
import io.moj.mobile.android.motion.R

@get:LayoutRes
val GasStationCard.layoutRes: Int get() = when (this) {
    is Photo -> R.layout.item_repairpal_photo
    is Location -> R.layout.item_repairpal_location
}
