/*
 * Holds basic vehicle description fields read from JSON with Gson, with each snake_case key mapped
 * to a camelCase property by SerializedName. Every field is a nullable String defaulting to null,
 * so keys missing from the JSON leave their property null, and even year and doors are kept as
 * text.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * on the JVM, which Gson can use before filling fields. As a data class, equality and hashCode
 * cover all eighteen properties, and the var properties can be changed after parsing.
 */
data class BasicData(@SerializedName("body_subtype")
                           var bodySubtype: String? = null,
                           @SerializedName("body_type")
                           var bodyType: String? = null,
                           @SerializedName("brake_system")
                           var brakeSystem: String? = null,
                           @SerializedName("country_of_manufacture")
                           var countryOfManufacture: String? = null,
                           @SerializedName("doors")
                           var doors: String? = null,
                           @SerializedName("drive_type")
                           var driveType: String? = null,
                           @SerializedName("make")
                           var make: String? = null,
                           @SerializedName("market")
                           var market: String? = null,
                           @SerializedName("model")
                           var model: String? = null,
                           @SerializedName("model_number")
                           var modelNumber: String? = null,
                           @SerializedName("oem_body_style")
                           var oemBodyStyle: String? = null,
                           @SerializedName("oem_doors")
                           var oemDoors: String? = null,
                           @SerializedName("package_code")
                           var packageCode: String? = null,
                           @SerializedName("plant")
                           var plant: String? = null,
                           @SerializedName("restraint_type")
                           var restraintType: String? = null,
                           @SerializedName("trim")
                           var trim: String? = null,
                           @SerializedName("vehicle_type")
                           var vehicleType: String? = null,
                           @SerializedName("year")
                           var year: String? = null)
