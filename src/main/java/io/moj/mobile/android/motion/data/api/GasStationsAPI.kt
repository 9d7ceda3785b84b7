package io.moj.mobile.android.motion.data.api

import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.model.gas_stations.SortByProduct
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Paths start with a slash, so they resolve from the host root and ignore any path in the base
 * URL. The fuel type is sent as an enum ordinal, so reordering SortByProduct changes the value the
 * server receives. Retrofit leaves out null user coordinates. Results arrive as a nested list.
 */
interface GasStationsAPI {
    /***
     * GET /Fuel/stations/location
     *
     * Gets the Fuel stations around a location
     *
     * @param latitude The location latitude
     * @param longitude The location longitude
     * @param userLatitude The user location latitude
     * @param userLongitude The user location longitude
     * @param radius The search radius in kilometers. The default search radius is ~5 miles (8km)
     * @param sortByProduct The initial ordering of the search results
     */
    @GET("/Fuel/stations/location")
    fun getStationsByLocation(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("userLatitude") userLatitude: Double?,
        @Query("userLongitude") userLongitude: Double?,
        @Query("radiusKilometers") radius: Double = MILES_RANGE_IN_KM,
        @Query("sortByFuelType") sortByProduct: Int = SortByProduct.Unleaded.ordinal
    ): Call<List<List<GasStation>>>

    /***
     * GET /Fuel/stations/postalCode
     *
     * Gets the Fuel stations near a postal code
     *
     * @param postalCode The identifier for administrative areas that are a part of a country’s postal system
     * @param sortByProduct The initial ordering of the search results
     */
    @GET("/Fuel/stations/postalCode")
    fun getStationsByPostalCode(
        @Query("postalCode") postalCode: String,
        @Query("sortByFuelType") sortByProduct: Int = SortByProduct.Unleaded.ordinal
    ): Call<List<List<GasStation>>>

    /***
     * GET /Fuel/stations/region
     *
     * Gets the Fuel stations near a region
     *
     * @param city The city
     * @param state The state
     * @param sortByProduct The initial ordering of the search results
     */
    @GET("/Fuel/stations/region")
    fun getStationsByRegion(
        @Query("city") city: String,
        @Query("state") state: String,
        @Query("sortByFuelType") sortByProduct: Int = SortByProduct.Unleaded.ordinal
    ): Call<List<List<GasStation>>>

    companion object {
        // 5 miles × 1.609344 km per mile = 8.04672 km.
        const val MILES_RANGE_IN_KM = 8.04672
    }
}
