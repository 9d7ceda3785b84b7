/*
 * Gson model of a vehicle description whose JSON keys are mostly lowercase or snake_case, such as
 * num_doors. Every field except products is nullable and has no default, so callers must pass them
 * all.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class VehicleFullDescription(
    @SerializedName("bodytype") var bodytype: String?,
    @SerializedName("created") var created: String?,
    @SerializedName("drivetrain") var drivetrain: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("model") var model: Model?,
    @SerializedName("modified") var modified: String?,
    @SerializedName("num_doors") var numDoors: String?,
    @SerializedName("products") var products: List<Product> = listOf(),
    @SerializedName("trim") var trim: String?
)
