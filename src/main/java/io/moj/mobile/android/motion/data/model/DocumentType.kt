/*
 * Maps the server's document type strings to enum constants in two ways: Gson reads each
 * @SerializedName, and code holding a raw string calls fromServerKey. Each constant stores the
 * same key it is serialized under, so both ways agree.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

private const val KEY_DRIVERS_LICENSE = "DriversLicense"
private const val KEY_VEHICLE_REGISTRATION = "VehicleRegistration"
private const val KEY_VEHICLE_INSURANCE = "VehicleInsurance"
private const val KEY_RECEIPT = "Receipt"
/**
 * These three receipt keys have no matching constant, so fromServerKey returns NONE for them.
 */
private const val KEY_GAS_RECEIPT = "GasReceipt"
private const val KEY_MAINTENANCE_RECEIPT = "MaintenanceReceipt"
private const val KEY_PARKING_RECEIPT = "ParkingReceipt"
private const val KEY_UNKNOWN = "Unknown"
private const val KEY_NONE = "None"

enum class DocumentType(val serverKey: String) {
    @SerializedName(KEY_DRIVERS_LICENSE)
    DRIVERS_LICENSE(KEY_DRIVERS_LICENSE),

    @SerializedName(KEY_RECEIPT)
    RECEIPT(KEY_RECEIPT),

    @SerializedName(KEY_VEHICLE_INSURANCE)
    VEHICLE_INSURANCE(KEY_VEHICLE_INSURANCE),

    @SerializedName(KEY_VEHICLE_REGISTRATION)
    VEHICLE_REGISTRATION(KEY_VEHICLE_REGISTRATION),

    @SerializedName(KEY_UNKNOWN)
    UNKNOWN(KEY_UNKNOWN),

    @SerializedName(KEY_NONE)
    NONE(KEY_NONE);


    companion object {
        /**
         * Compares keys exactly and case-sensitively, so "receipt" or null falls through to NONE
         * rather than UNKNOWN.
         */
        fun fromServerKey(serverKey: String?): DocumentType {
            DocumentType.values().forEach {
                if (it.serverKey == serverKey) {
                    return it
                }
            }
            return NONE
        }
    }
}
