/*
 * Holds a diagnostic trouble code description parsed by Gson from lowercase JSON keys, including
 * lists of problems, symptoms and Resolution entries. Any key absent from the JSON leaves its
 * property null. Both this class and Resolution implement Serializable, so a whole description can
 * be Java-serialized.
 */
package io.moj.mobile.android.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DtcDescription(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("urgent")
    var urgent: Boolean? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("details")
    var details: String? = null,
    @SerializedName("problems")
    var problems: List<String>? = null,
    @SerializedName("symptoms")
    var symptoms: List<String>? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("resolution")
    var resolution: List<Resolution>? = null
) : Serializable {

    /**
     * Prints all eight properties, including the nested lists.
     */
    override fun toString(): String {
        return "DtcDescription(code=$code, urgent=$urgent, description=$description, details=$details, problems=$problems, symptoms=$symptoms, url=$url, resolution=$resolution)"
    }
}
