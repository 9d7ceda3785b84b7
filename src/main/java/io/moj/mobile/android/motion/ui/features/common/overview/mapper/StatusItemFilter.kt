package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

/**
 * Status item filter/predicate to filter whether or not to show a given status item.
 */
interface StatusItemFilter {
    /**
     * Returns true when the item should be shown; every data argument may be null, so
     * implementations must handle missing data.
     */
    fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean
}
