/*
 * Rates a price as high, average or good by comparing it with the average range of a PriceSummary.
 * Each level carries its label, text color and background resources.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moj.mobile.android.motion.R

enum class PriceIndicator(@StringRes val nameRes: Int, @ColorRes val nameColorRes: Int, @DrawableRes val backgroundRes: Int) {
    HIGH(R.string.gas_stations_price_high, R.color.red, R.drawable.background_gas_station_price_high),
    AVERAGE(R.string.gas_stations_price_average, R.color.pumpkin_orange, R.drawable.background_gas_station_price_average),
    GOOD(R.string.gas_stations_price_good, android.R.color.white, R.drawable.background_gas_station_price_good),
    ;

    companion object {
        /**
         * A missing price or summary gives AVERAGE. With an averageRange of 3.0..3.5, a price of
         * 3.6 is HIGH and 2.9 is GOOD. A price of 3.5 stays AVERAGE because both ends are
         * inclusive.
         */
        fun valueOf(value: Float?, priceSummary: PriceSummary?): PriceIndicator {
            if (value == null || priceSummary == null) {
                return AVERAGE
            }
            return with(priceSummary.averageRange) {
                when {
                    value > endInclusive -> HIGH
                    value < start -> GOOD
                    else -> AVERAGE
                }
            }
        }
    }
}
