/*
 * Reads and updates a vehicle's service schedules at the same path, keyed by vehicle id. GET
 * returns a parsed ServiceSchedule, while POST sends an UpdatedServiceSchedule and returns the raw
 * response body.
 */
package io.moj.mobile.android.motion.data.api

import io.moj.mobile.android.motion.data.model.ServiceSchedule
import io.moj.mobile.android.motion.data.model.UpdatedServiceSchedule
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ServiceScheduleApi {
    @GET("vehicles/{id}/ServiceSchedules")
    fun getServiceSchedules(@Path("id") vehicleId: String): Call<ServiceSchedule>

    @POST("vehicles/{id}/ServiceSchedules")
    fun updateServiceSchedule(@Path("id") vehicleId: String, @Body updatedSchedule: UpdatedServiceSchedule): Call<ResponseBody>
}
