package io.moj.mobile.android.motion.data.api

import io.moj.mobile.android.motion.data.model.vehicles.Model
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Paths start with a slash, so they resolve from the host root. Every parameter, including year,
 * is a String. vehicles and vehiclesColor take year, model, make, while models takes make, year,
 * so swapped arguments still compile and send the wrong query. makes() with no year lists every
 * maker.
 */
interface VehicleImageApi {
    /**
     * GET /vehicledetails/years
     * Enumerates the vehicle years available.
     * @return A list of vehicle years.
     */
    @GET("/vehicledetails/years")
    fun years(): Call<List<String>>


    /**
     * GET /vehicledetails/makes
     * Enumerates the vehicle makers available.
     * @return A list of vehicle makers.
     */
    @GET("/vehicledetails/makes")
    fun makes(): Call<List<String>>


    /**
     * GET /vehicledetails/makes
     * Enumerates the vehicle makers available for a year.
     *
     * @param year The vehicle year.
     * @return A list of vehicle makers.
     */
    @GET("/vehicledetails/makes")
    fun makes(@Query("year") year: String): Call<List<String>>


    /**
     * GET /vehicledetails/models
     * Enumerates the vehicle models available for a year and maker.
     *
     * @param make The vehicle maker.
     * @param year The vehicle year.
     * @return A list of vehicle models.
     */
    @GET("/vehicledetails/models")
    fun models(@Query("make") make: String, @Query("year") year: String): Call<List<Model>>


    /**
     * GET /vehicledetails/images
     * Returns the vehicle details available for a year, maker and model.
     *
     * @param year The vehicle year.
     * @param model The vehicle model.
     * @param make The vehicle maker.
     * @return A list of vehicle details.
     */
    @GET("/vehicledetails/images")
    fun vehicles(@Query("year") year: String, @Query("model") model: String, @Query("make") make: String): Call<List<VehicleSimpleDescription>>


    /**
     * GET /vehicledetails/colors
     * Returns the vehicle colors available for a year, maker and model.
     *
     * @param year The vehicle year.
     * @param model The vehicle model.
     * @param make The vehicle maker.
     * @return A list of vehicle details.
     */
    @GET("/vehicledetails/colors")
    fun vehiclesColor(@Query("year") year: String, @Query("model") model: String,
                      @Query("make") make: String): Call<List<VehicleSimpleDescription>>
}
