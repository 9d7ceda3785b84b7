/*
 * Holds single shared StatusItemFilter instances that all take the same context, asset, mojio, VIN
 * record and service schedule. Each returns whether its status item should be shown. The wifi and
 * fuel filters read the mojio or asset, while recall and service schedule read only boolean
 * resources and ignore the data arguments.
 */
package io.moj.mobile.android.motion.ui.features.common.overview.mapper

import android.content.Context

import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.vehicles.VinRecord

/**
 * Collection of [StatusItemFilter]'s.
 */
object StatusItemFilters {
    /**
     * Show all items...
     */
    val default: StatusItemFilter = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // Returns true for any inputs, even when all of them are null.
            return true
        }
    }

    /**
     * Show wifi only when it is set up.
     */
    val wifi: StatusItemFilter = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // The null check on wifiRadio lets the second clause read it directly. A null mojio, a
            // null radio, or a radio without an SSID gives false.
            return mojio?.wifiRadio != null && mojio.wifiRadio.ssid != null
        }
    }

    /**
     * Show fuel only when data exists
     */
    val fuel: StatusItemFilter = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // Any null link from asset to fuelLevel gives false, but a fuel level of zero still
            // counts as present and returns true.
            return asset?.vehicle?.vehicle?.fuelLevel != null
        }
    }

    /**
     * Show recalls only when enabled.
     */
    val recall: StatusItemFilter = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // The result is the same for every asset and depends only on the resource
            // configuration.
            return context.resources.getBoolean(R.bool.notification_recall_enabled)
        }
    }

    /**
     * Show service schedule only when enabled.
     */
    val serviceSchedule: StatusItemFilter = object : StatusItemFilter {
        override fun call(context: Context, asset: Asset?, mojio: Mojio?, vinRecord: VinRecord?, serviceSchedule: ServiceSchedule?): Boolean {
            // Even a null serviceSchedule argument does not hide the item, because only the
            // resource flag is checked.
            return context.resources.getBoolean(R.bool.dashboard_service_schedule_warranty_enabled)
        }
    }
}
