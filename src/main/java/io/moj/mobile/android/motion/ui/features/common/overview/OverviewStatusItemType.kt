/*
 * Pairs each overview status item type with a filter that decides whether it is shown and a
 * transformer that builds its item. Both come from StatusItemFilters and StatusItemTransformers.
 * retainDataBasedColor starts null for every constant. Because each enum constant is a single
 * shared instance, any value assigned to it is seen by all code using that constant.
 */
package io.moj.mobile.android.motion.ui.features.common.overview

import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemFilter
import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemFilters
import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemTransformer
import io.moj.mobile.android.motion.ui.features.common.overview.mapper.StatusItemTransformers

/**
 * Overview Status item types.
 */
enum class OverviewStatusItemType(
        val filter: StatusItemFilter,
        val transformer: StatusItemTransformer,
        var retainDataBasedColor: Int? = null
) {
    /**
     * Only Wifi uses the wifi filter, so it appears only when the mojio has a wifi radio with an
     * SSID.
     */
    Wifi(filter = StatusItemFilters.wifi, transformer = StatusItemTransformers.wifi),
    /**
     * Battery and Dtc use the default filter, so they are always listed.
     */
    Battery(filter = StatusItemFilters.default, transformer = StatusItemTransformers.battery),
    Dtc(filter = StatusItemFilters.default, transformer = StatusItemTransformers.dtc),
    Fuel(filter = StatusItemFilters.fuel, transformer = StatusItemTransformers.fuel),
    Recalls(filter = StatusItemFilters.recall, transformer = StatusItemTransformers.recalls),
    ServiceSchedule(filter = StatusItemFilters.serviceSchedule, transformer = StatusItemTransformers.serviceSchedule)
}
