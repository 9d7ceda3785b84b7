package io.moj.mobile.android.motion.data.model.timeline

import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.model.TirePressureObject

/**
 * One part of a timeline item (actor, origin, target, result, location, object or icon).
 */
class TimelineElement {
    /**
     * Every field accepts the camelCase or the PascalCase key, so either casing decodes. A field
     * missing from the JSON stays null.
     */
    @SerializedName("id", alternate = ["Id"])
    var id: String? = null
    @SerializedName("name", alternate = ["Name"])
    var name: String? = null
    @SerializedName("summary", alternate = ["Summary"])
    var summary: String? = null
    @SerializedName("latitude", alternate = ["Latitude"])
    var latitude: Double? = null
    @SerializedName("longitude", alternate = ["Longitude"])
    var longitude: Double? = null
    @SerializedName("radius", alternate = ["Radius"])
    var radius: Double? = null
    @SerializedName("polyline", alternate = ["Polyline"])
    var polyline: String? = null
    /**
     * Kept as the string the server sends; nothing in this class parses it.
     */
    @SerializedName("duration", alternate = ["Duration"])
    var duration: String? = null
    @SerializedName("tags", alternate = ["Tags"])
    var tags: List<String>? = null
    @SerializedName("tirePressureObject", alternate = ["TirePressureObject"])
    var tirePressureObject: TirePressureObject? = null
}
