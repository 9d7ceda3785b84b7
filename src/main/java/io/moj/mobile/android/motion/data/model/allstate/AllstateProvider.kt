package io.moj.mobile.android.motion.data.model.allstate

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The service provider assigned to a roadside request, as received from the server.
 */
class AllstateProvider : Serializable {
    /**
     * The JSON keys are capitalized, so each field needs its SerializedName.
     */
    @SerializedName("CompanyName")
    var companyName: String? = null

    @SerializedName("ContactNumber")
    var contactNumber: String? = null
}
