/*
 * Declares the Retrofit endpoints for repair shops: a radius search around a point that also takes
 * the user's coordinates, and a details lookup by shop id. Both return unexecuted Call objects
 * that the caller must enqueue or execute.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.network

import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShop
import io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models.RepairShopDetails
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RepairShopsAPI {

    @GET("/Repairs/shops")
    fun getRepairShops(
        @Query(value = "latitude") latitude: Double?,
        @Query(value = "longitude") longitude: Double,
        @Query(value = "radiusKilometers") radiusKilometers: Int,
        @Query(value = "userLatitude") userLatitude: Double?,
        @Query(value = "userLongitude") userLongitude: Double): Call<List<List<RepairShop>>>

    @GET("/Repairs/shops/{id}")
    fun getRepairShopDetails(
        @Path(value = "id") shopId: String): Call<RepairShopDetails>
}
