/*
 * Holds one vehicle's details for JSON mapping with Gson. Keys named in @SerializedName use
 * snake_case, and the other properties map by their own names. Engine, colors and transmission are
 * nested objects, while prices, sizes and year are kept as strings.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can call
 * it, and any key missing from the JSON keeps its empty string or fresh nested object.
 */
data class RequestSample(
    var bedlength: String = "",
    @SerializedName("body_type")
    var bodyType: String = "",
    var doors: String = "",
    @SerializedName("drive_type")
    var driveType: String = "",
    var engine: Engine = Engine(),
    @SerializedName("exterior_color")
    var exteriorColor: ExteriorColor = ExteriorColor(),
    @SerializedName("installed_equipment_descriptions")
    var installedEquipmentDescriptions: String = "",
    @SerializedName("interior_color")
    var interiorColor: InteriorColor = InteriorColor(),
    @SerializedName("invoice_price")
    var invoicePrice: String = "",
    var make: String = "",
    var model: String = "",
    @SerializedName("model_number")
    var modelNumber: String = "",
    var msrp: String = "",
    @SerializedName("optional_equipment_codes")
    var optionalEquipmentCodes: String = "",
    @SerializedName("package_code")
    var packageCode: String = "",
    var transmission: Transmission = Transmission(),
    var trim: String = "",
    @SerializedName("vehicle_type")
    var vehicleType: String = "",
    var vin: String = "",
    var wheelbase: String = "",
    var year: String = ""
)
