/*
 * Computes the same PriceSummary statistics as the adapter, but as a List extension that takes the
 * fuel filter as a parameter instead of reading adapter state.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter

import kotlin.math.pow
import kotlin.math.sqrt

        fun List<GasStation>.calcPriceSummaryV2(filter: GasStationsFilter? = null): PriceSummary {
            if (this.isEmpty())
                return PriceSummary()

            // A null filter, which is the default, uses unleadedPrice just as the Unleaded case
            // does.
            fun GasStation.priceByFilter() = when (filter) {
                GasStationsFilter.Unleaded -> unleadedPrice
                GasStationsFilter.Midgrade -> midGradePrice
                GasStationsFilter.Premium -> premiumPrice
                GasStationsFilter.Diesel -> dieselPrice
                else -> unleadedPrice
            }

            val prices = map { it.priceByFilter() }
            val pricesCount = prices.size
            if (pricesCount > 0) {
                val min = prices.minOrNull()!!
                val max = prices.maxOrNull()!!
                val avg = prices.sum() / pricesCount
                // Population standard deviation: prices 3.0, 3.0 and 6.0 give avg 4.0, squared
                // deviations 1, 1 and 4, std sqrt(2) ≈ 1.41 and a range of about 2.59..5.41.
                val std =
                    sqrt(
                        prices.map { it -> (it - avg).pow(2f).toFloat() }
                            .sum() / pricesCount
                    )
                // one standard deviation around the average price
                val stdRange = (avg - std)..(avg + std)
                return PriceSummary(min, max, pricesCount, stdRange)
            } else return PriceSummary()
        }
