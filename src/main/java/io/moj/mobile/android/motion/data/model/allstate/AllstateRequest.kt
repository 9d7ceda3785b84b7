/*
 * Builds a service request from vehicle display data (id, icon resource, credits, color) plus an
 * AllstateServiceRequestInfo. Most request fields are exposed as pass-through properties and
 * setters that read or write that info object, so they hold no state of their own. The request
 * travels between Android components as a Parcelable. writeToParcel and CREATOR must keep the same
 * field order: the color goes as a presence flag plus enum name, and the info goes as a
 * Serializable.
 */
package io.moj.mobile.android.motion.data.model.allstate

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.data.model.MojioLatLng
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info.DRAColors

data class AllstateRequest constructor(
    @SerializedName("vehicleId")
    var vehicleId: String? = null,
    @SerializedName("vehicleIconResId")
    var vehicleIconResId: Int = 0,
    @SerializedName("credits")
    var credits: Int = 0,
    @SerializedName("color")
    var color: DRAColors? = null,
    @SerializedName("serviceRequestInfo")
    var serviceRequestInfo: AllstateServiceRequestInfo = AllstateServiceRequestInfo()
) : Parcelable {

    // Do not fool yourself, because it is not
    // same as a copy constructor
    constructor(allstateRequest: AllstateRequest?) : this() {
        // A null source leaves every field at its primary-constructor default. The info is
        // replaced with a fresh one anyway.
        if (allstateRequest == null) {
            this.serviceRequestInfo = AllstateServiceRequestInfo()
            return
        }

        this.vehicleId = allstateRequest.vehicleId
        this.vehicleIconResId = allstateRequest.vehicleIconResId
        this.credits = allstateRequest.credits
        this.color = allstateRequest.color
        // The info is built anew through its one-argument constructor rather than sharing the
        // source's reference. By contrast, the data-class copy() would share the same info
        // instance.
        this.serviceRequestInfo = AllstateServiceRequestInfo(allstateRequest.serviceRequestInfo)
    }

    /**
     * Properties like this one are not data-class components. Each forwards to serviceRequestInfo,
     * so they matter to equals and the parcel only through that object.
     */
    var mojioId: String?
        get() = serviceRequestInfo.mojioId
        set(mojioId) {
            serviceRequestInfo.mojioId = mojioId
        }

    var vehicleLocation: MojioLatLng?
        get() = serviceRequestInfo.location
        set(vehicleLocation) {
            serviceRequestInfo.location = vehicleLocation
        }

    /**
     * This overload takes a Maps LatLng. A null argument clears the location; any other value is
     * wrapped in a MojioLatLng.
     */
    fun setVehicleLocation(vehicleLocation: LatLng?) {
        serviceRequestInfo.location =
            if (vehicleLocation == null) null else MojioLatLng(vehicleLocation)
    }

    /**
     * The setter stores the enum's server string, and the getter asks the info to map it back. A
     * round trip therefore passes through that string form.
     */
    var serviceType: AllstateServiceType
        get() = serviceRequestInfo.getServiceType()
        set(serviceType) {
            serviceRequestInfo.setServiceType(serviceType.serverString)
        }

    var phone: String?
        get() = serviceRequestInfo.phoneNumber
        set(phone) {
            serviceRequestInfo.phoneNumber = phone
        }

    var make: String?
        get() = serviceRequestInfo.make
        set(make) {
            serviceRequestInfo.make = make
        }

    var model: String?
        get() = serviceRequestInfo.model
        set(model) {
            serviceRequestInfo.model = model
        }

    var year: Int?
        get() = serviceRequestInfo.year
        set(year) {
            serviceRequestInfo.year = year
        }

    /**
     * The property is read-only. setTowDestination is the only writer in this class and requires a
     * non-null LatLng.
     */
    val towDestination: MojioLatLng?
        get() = serviceRequestInfo.destinationLocation

    fun setTowDestination(towDestination: LatLng) {
        serviceRequestInfo.destinationLocation = MojioLatLng(towDestination)
    }

    fun setColorName(colorName: String) {
        this.serviceRequestInfo.color = colorName
    }

    fun setFirstName(firstName: String) {
        this.serviceRequestInfo.firstName = firstName
    }

    fun setLastName(lastName: String) {
        this.serviceRequestInfo.lastName = lastName
    }

    fun setEmail(email: String) {
        this.serviceRequestInfo.email = email
    }

    fun setVin(vin: String?) {
        this.serviceRequestInfo.vin = vin
    }

    fun setGasType(gasType: String) {
        this.serviceRequestInfo.gasType = gasType
    }

    /**
     * Choosing a replacement tire also marks a spare tire as present.
     */
    fun setReplacementTire(tire: String) {
        serviceRequestInfo.replacementTire = tire
        serviceRequestInfo.isGotSpareTire = true
    }

    /**
     * The write order is vehicleId, icon id, credits, the color flag (followed by the name when
     * present), then the info. createFromParcel reads in exactly this order, so the two must
     * change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehicleId)
        parcel.writeInt(vehicleIconResId)
        parcel.writeInt(credits)
        // Color is written as flag 1 plus its enum name, or as flag 0 alone, so the reader only
        // calls valueOf when a name follows.
        if (color != null) {
            parcel.writeInt(1)
            parcel.writeString(color!!.name)
        } else {
            parcel.writeInt(0)
        }
        // The info goes through Java serialization as a single object rather than field by field.
        parcel.writeSerializable(serviceRequestInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllstateRequest> {
            // Constructor arguments are evaluated left to right, so the reads follow
            // writeToParcel's order. The integer flag decides whether a color name is read next.
            override fun createFromParcel(parcel: Parcel): AllstateRequest {
                return AllstateRequest(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) {
                        DRAColors.valueOf(parcel.readString())
                    } else {
                        null
                    },
                    parcel.readSerializable() as AllstateServiceRequestInfo
                )
            }

            override fun newArray(size: Int): Array<AllstateRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
