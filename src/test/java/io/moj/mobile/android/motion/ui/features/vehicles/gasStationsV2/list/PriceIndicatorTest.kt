package io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.list

import io.moj.mobile.android.motion.data.model.gas_stations.FuelPrice
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.gas_stations.Price
import io.moj.mobile.android.motion.data.model.gas_stations.SortByProduct
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsFilter
import org.junit.Assert.assertEquals
import org.junit.Test

/** The price badge of the gas stations list and map: one standard deviation around the average. */
class PriceIndicatorTest {

    /**
     * Each station prices only unleaded and diesel.
     */
    private fun station(unleaded: Float, diesel: Float) = GasStation(
        fuelPrices = listOf(
            FuelPrice(name = SortByProduct.Unleaded, price = Price(unleaded)),
            FuelPrice(name = SortByProduct.Diesel, price = Price(diesel))
        )
    )

    @Test
    fun ratesPricesAgainstTheSelectedFuelsSpread() {
        // Unleaded averages 3.5. The prices 3.0 and 4.0 lie one deviation or more on either side
        // of it, and 3.5 lies on it.
        val stations = listOf(station(3.0f, 5.0f), station(3.5f, 5.0f), station(4.0f, 5.0f))

        val unleaded = stations.calcPriceSummaryV2(GasStationsFilter.Unleaded)
        // The count is the number of stations that price the chosen fuel.
        assertEquals(3, unleaded.count)
        assertEquals(PriceIndicator.GOOD, PriceIndicator.valueOf(3.0f, unleaded))
        assertEquals(PriceIndicator.AVERAGE, PriceIndicator.valueOf(3.5f, unleaded))
        assertEquals(PriceIndicator.HIGH, PriceIndicator.valueOf(4.0f, unleaded))

        // all diesel prices equal: the range is that price alone, so it rates AVERAGE
        val diesel = stations.calcPriceSummaryV2(GasStationsFilter.Diesel)
        assertEquals(PriceIndicator.AVERAGE, PriceIndicator.valueOf(5.0f, diesel))
        // A station with no price for the fuel also rates AVERAGE.
        assertEquals(PriceIndicator.AVERAGE, PriceIndicator.valueOf(null, diesel))
    }
}
