/*
 * Carries one roadside-service request: the person, contact details, vehicle, current and
 * destination positions, and the service choice, mapped to JSON keys by Gson and
 * Java-serializable. The service type is held privately as the raw server string. getServiceType
 * turns it into the enum on each read, and setServiceType writes the text back. The copy
 * constructor first builds an all-default instance, then overwrites it from the source.
 */
package io.moj.mobile.android.motion.data.model.allstate

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.data.model.MojioLatLng
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType

import java.io.Serializable

data class AllstateServiceRequestInfo(
        @SerializedName("FirstName") var firstName: String? = null,
        @SerializedName("LastName") var lastName: String? = null,
        @SerializedName("Email") var email: String? = null,
        @SerializedName("PhoneNumber") var phoneNumber: String? = null,
        @SerializedName("MojioId") var mojioId: String? = null,
        @SerializedName("Location") var location: MojioLatLng? = null,
        @SerializedName("Make") var make: String? = null,
        @SerializedName("Model") var model: String? = null,
        @SerializedName("Year") var year: Int? = null,
        @SerializedName("Vin") var vin: String? = null,
        @SerializedName("Color") var color: String? = null,
        @SerializedName("ServiceType") private var serviceType: String = "Unknown",
        @SerializedName("DestinationLocation") var destinationLocation: MojioLatLng? = null,
        @SerializedName("GasType") var gasType: String? = null,
        @SerializedName("ReplacementTire") var replacementTire: String? = "FrontLeft",
        @SerializedName("GotSpareTire") var isGotSpareTire: Boolean = false): Serializable {
    // Copies another request; the locations are duplicated rather than shared
    constructor(requestInfo: AllstateServiceRequestInfo?) : this() {
        // A null source leaves every default in place, e.g. serviceType "Unknown", replacementTire
        // "FrontLeft" and isGotSpareTire false.
        requestInfo?.let {
            firstName = it.firstName
            lastName = it.lastName
            email = it.email
            phoneNumber = it.phoneNumber
            mojioId = it.mojioId
            // A null location stays null; only a present one is rebuilt from its latLng.
            location = it.location?.let { MojioLatLng(it.latLng) }
            make = it.make
            model = it.model
            year = it.year
            vin = it.vin
            color = it.color
            // Copies the raw string rather than the mapped enum, so the copy serializes exactly
            // the same text as the source.
            serviceType = it.serviceType
            destinationLocation = it.destinationLocation?.let { MojioLatLng(it.latLng) }
            gasType = it.gasType
            replacementTire = it.replacementTire
            isGotSpareTire = it.isGotSpareTire
        }


    }

    /**
     * The mapping is redone on every call; what an unrecognised string yields is decided by
     * getTypeByServerString.
     */
    fun getServiceType(): AllstateServiceType {
        return AllstateServiceType.getTypeByServerString(serviceType)
    }

    /**
     * Takes the server's text form, not the enum, so callers must pass the string the server
     * expects.
     */
    fun setServiceType(serviceType: String) {
        this.serviceType = serviceType
    }
}
