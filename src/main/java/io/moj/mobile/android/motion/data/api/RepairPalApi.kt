package io.moj.mobile.android.motion.data.api

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/***
 * RepairPal endpoints for DTC details and service locations
 */
interface RepairPalApi {

    /***
     * GET /Repairs/dtcsdetails
     *
     * @param vin The vehicle identification number
     * @param dtcs The list of error codes
     * @param lat The location latitude
     * @param lng The location longitude
     */
    @GET("Repairs/dtcsdetails")
    fun getDTCDetails(@Query("vin") vin: String, @Query("dtcs") dtcs: List<String>, @Query("latitude") lat: Double, @Query("longitude") lng: Double): Call<DataResponse<DtcDescription>>


    /***
     * GET /Repairs/servicelocations
     *
     * @param vin The vehicle identification number
     * @param lat The location latitude
     * @param lng The location longitude
     */
    @GET("Repairs/servicelocations")
    fun getServiceLocations(@Query("vin") vin: String, @Query("latitude") lat: Double, @Query("longitude") lng: Double): Call<DataResponse<ServiceDescription>>
}
