/*
 * Defines the step that turns the inputs a StatusItemFilter sees into the DecoratedItem for one
 * status item type.
 */
package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord
import io.moj.mobile.android.motion.ui.features.common.overview.DecoratedItem

/**
 * Transforms [Mojio] data into a [DecoratedItem] status item.
 */
interface StatusItemTransformer {
    /**
     * The return type is non-null, so implementations must still build an item when the asset,
     * mojio, VIN record or schedule is null.
     */
    fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): DecoratedItem
}
