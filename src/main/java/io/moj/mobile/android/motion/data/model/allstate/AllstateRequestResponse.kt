/*
 * Models a request as the server returns it and Gson decodes it, with nested provider, driver and
 * service-request info. Status and service type arrive as strings that default to "Unknown". Each
 * is turned into an enum only on read, through its getTypeByServerString lookup. The class also
 * implements MojioObject, whose id getter is served from the private Id field.
 */
package io.moj.mobile.android.motion.data.model.allstate

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType

import java.io.Serializable

open class AllstateRequestResponse : MojioObject, Serializable {
    @SerializedName("Id")
    private var Id: String? = null

    private var _id: Long? = null

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("RequestDate")
    var requestDate: String? = null

    @SerializedName("Provider")
    var provider: AllstateProvider? = null

    @SerializedName("Driver")
    var driver: AllstateDriver? = null

    @SerializedName("ServiceRequestInfo")
    var serviceRequestInfo: AllstateServiceRequestInfo? = null

    @SerializedName("Eta")
    var eta: Double = 0.toDouble()

    @SerializedName("Status")
    private var status: String = "Unknown"

    @SerializedName("ServiceType")
    var serviceType: String = "Unknown"

    @SerializedName("PaidByUser")
    var isPaidByUser = false

    /**
     * Returns the Gson-filled Id, which stays null until it is decoded or setId is called.
     */
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    /**
     * The conversion runs on each call, and the raw string stays stored, so setStatus accepts any
     * server value.
     */
    fun getStatus(): AllstateRequestStatus {
        return AllstateRequestStatus.getTypeByServerString(status)
    }

    fun setStatus(_status: String) {
        status = _status
    }

    val serviceTypeEnum: AllstateServiceType
        get() = AllstateServiceType.getTypeByServerString(serviceType)

    companion object {
        // This holds the Kotlin property name, not the JSON key "RequestDate".
        val REQUEST_DATE = "requestDate"
    }
}
