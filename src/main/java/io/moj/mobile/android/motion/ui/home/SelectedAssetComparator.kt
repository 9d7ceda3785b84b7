/*
 * Sorts the asset whose id matches selectedAssetId ahead of every other; all others compare equal,
 * and each item must be an Asset.
 */
package io.moj.mobile.android.motion.ui.home

import io.moj.mobile.android.motion.data.model.Asset

class SelectedAssetComparator<T>(private val selectedAssetId: String?) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val id1 = (o1 as Asset).id
        val id2 = (o2 as Asset).id
        val o1Selected = id1 == selectedAssetId
        val o2Selected = id2 == selectedAssetId

        return o2Selected.compareTo(o1Selected)
    }

}
