/*
 * Describes one tile of an overview grid: its type, icon resources, theme color attribute, title
 * text and item count, with an optional Intent that the secondary constructor attaches after the
 * primary one runs. OverviewAdapterImpl reads these fields when binding a holder.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import android.content.Intent
import androidx.annotation.AttrRes

data class DecoratedItem(
    val itemType: OverviewStatusItemType,
    val backgroundIconResId: Int = 0,
    val foregroundIconResId: Int,
    @AttrRes val iconColorResId: Int,
    val titleRes: String,
    val numberOfItems: Int = 0,
    val showNumOfItems: Boolean = false,
    val descriptionForAccessibility: String = ""
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy; a copied
     * item starts with a null intent.
     */
    var intent: Intent? = null

    constructor(
        itemType: OverviewStatusItemType,
        backgroundIconResId: Int = 0,
        foregroundIconResId: Int,
        @AttrRes iconColorResId: Int = 0,
        titleRes: String,
        numberOfItems: Int = 0,
        showNumOfItems: Boolean = false,
        intent: Intent?,
        descriptionForAccessibility: String = ""
    ) :
        this(
            itemType,
            backgroundIconResId,
            foregroundIconResId,
            iconColorResId,
            titleRes,
            numberOfItems,
            showNumOfItems,
            descriptionForAccessibility
        ) {
        this.intent = intent
    }
}
