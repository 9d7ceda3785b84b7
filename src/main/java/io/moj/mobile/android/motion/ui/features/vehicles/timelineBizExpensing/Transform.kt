/*
 * Declares one contract: turn a list of T into ItemModel values.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing

import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel

interface Transform<T> {

    /**
     * Nothing here requires the output to match the input's length or order.
     */
    fun transform(items: List<T>): List<ItemModel>
}
