/*
 * Contract for an overview list: callers feed it a VIN record or an asset, Mojio and service
 * schedule, read items back by position, and clear it.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

interface OverviewAdapter {
    fun setVinRecord(vinData: VinRecord?)

    fun setData(asset: Asset?, mojio: Mojio?, serviceSchedule: ServiceSchedule?)

    fun getItemByPosition(position: Int): DecoratedItem?

    fun clear()
}
