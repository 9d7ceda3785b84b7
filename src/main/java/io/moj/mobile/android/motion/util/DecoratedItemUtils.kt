/*
 * Finds the index of the first item whose titleRes equals the given item's, or -1 when none
 * matches.
 */
package io.moj.mobile.android.motion.util

import io.moj.mobile.android.motion.ui.features.common.overview.DecoratedItem

object DecoratedItemUtils {

    fun itemIndexInItemsByTitleRes(item: DecoratedItem, items: List<DecoratedItem>): Int =
        items.indexOfFirst {
            item.titleRes == it.titleRes
        }
}
