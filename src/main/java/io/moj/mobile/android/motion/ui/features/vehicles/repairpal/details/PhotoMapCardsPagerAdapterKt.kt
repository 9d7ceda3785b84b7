/*
 * Maps each card kind to its item layout and holds the default URL-photo page width; the sealed
 * base lets the when skip an else.
 */
@file:JvmName("PhotoMapCardsPagerAdapterKt")

package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import androidx.annotation.LayoutRes

import io.moj.mobile.android.motion.R

const val PICTURES_SCALE_WIDTH = 0.85f

@LayoutRes
fun PhotoMapCard.getLayoutRes(): Int {
    return when (this) {
        is Photo -> R.layout.item_repairpal_photo
        is PhotoURL -> R.layout.item_pager_photo_by_url_layout
        is MapLocation -> R.layout.item_repairpal_location
    }
}
