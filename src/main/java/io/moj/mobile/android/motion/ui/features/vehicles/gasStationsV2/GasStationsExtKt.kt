/*
 * Returns a station's price, formatted price or price date for the fuel grade that a
 * GasStationsFilter names.
 */
@file:JvmName("GasStationsExtKt")

package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2

import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.util.ContentUtils

/**
 * A null filter falls back to the unleaded price, so callers with no selection still get a number.
 */
fun GasStation.price(filter: GasStationsFilter?): Float {
    when (filter) {
        GasStationsFilter.Unleaded -> return unleadedPrice
        GasStationsFilter.Midgrade -> return midGradePrice
        GasStationsFilter.Premium -> return premiumPrice
        GasStationsFilter.Diesel -> return dieselPrice
        null -> return unleadedPrice
    }
}

fun GasStation.priceFormatted(filter: GasStationsFilter?): String = with(price(filter)) { ContentUtils.getFormattedDollarSignPrice(this) }

/**
 * Takes a non-null filter, so unlike price there is no unleaded fallback.
 */
fun GasStation.date(filter: GasStationsFilter) = when(filter) {
    GasStationsFilter.Unleaded -> unleadedDate
    GasStationsFilter.Midgrade -> midGradeDate
    GasStationsFilter.Premium -> premiumDate
    GasStationsFilter.Diesel -> dieselDate
}
