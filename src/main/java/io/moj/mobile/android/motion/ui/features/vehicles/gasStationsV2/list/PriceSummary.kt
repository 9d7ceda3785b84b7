/*
 * Price statistics whose fields all default to zero, with the average range defaulting to 0..0.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import kotlin.ranges.ClosedFloatingPointRange

data class PriceSummary(
    val min: Float = 0F,
    val max: Float = 0F,
    val count: Int = 0,
    val averageRange: ClosedFloatingPointRange<Float> = 0.0F..0.0F,
)
