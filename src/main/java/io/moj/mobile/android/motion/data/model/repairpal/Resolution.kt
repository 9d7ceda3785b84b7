/*
 * One suggested repair for a trouble code, parsed by Gson from lowercase JSON keys and held in
 * DtcDescription.resolution. estimatedPrice stays the text from the JSON, not a number.
 */
package io.moj.mobile.android.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Resolution(
    @SerializedName("serviceName")
    var serviceName: String? = null,
    @SerializedName("serviceDetail")
    var serviceDetail: String? = null,
    @SerializedName("parts")
    var parts: List<String>? = null,
    @SerializedName("estimatedPrice")
    var estimatedPrice: String? = null
) : Serializable {

    override fun toString(): String {
        return "Resolution(serviceName=$serviceName, serviceDetail=$serviceDetail, parts=$parts, estimatedPrice=$estimatedPrice)"
    }
}
