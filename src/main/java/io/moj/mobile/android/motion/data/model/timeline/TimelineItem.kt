/*
 * Holds one timeline entry as Gson reads it from JSON. Each annotated field accepts both a
 * lowerCamel and a Capitalized key. Most parts of an entry are TimelineElement objects, and its
 * category is a TimelineType constant matched by serialized name. TimelineItemWithTrip copies an
 * entry field by field through the public setters and setId.
 */
package io.moj.mobile.android.motion.data.model.timeline

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.enums.UnnamedRoadTranslation
import io.moj.java.sdk.utils.TimeUtils

/**
 * Timeline item model class
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
open class TimelineItem: MojioObject {
    /**
     * The id sits in a private field so that getId can override the supertype's accessor; outside
     * Gson, setId is the only way to write it.
     */
    @SerializedName(value = "id", alternate = ["Id"])
    private var Id: String? = null

    @SerializedName("timelineType", alternate = ["TimelineType"])
    var type: TimelineType? = null
    @SerializedName("name", alternate = ["Name"])
    var name: String? = null
    /**
     * Only the getter translates: the stored value stays as received, and every read passes it
     * through UnnamedRoadTranslation again.
     */
    @SerializedName("summary", alternate = ["Summary"])
    var summary: String? = null
        get() = UnnamedRoadTranslation.replaceAnyUnnamedRoadWithLocalizedString(field)
    @SerializedName("actor", alternate = ["Actor"])
    var actor: TimelineElement? = null
    @SerializedName("origin", alternate = ["Origin"])
    var origin: TimelineElement? = null
    @SerializedName("target", alternate = ["Target"])
    var target: TimelineElement? = null
    @SerializedName("result", alternate = ["Result"])
    var result: TimelineElement? = null
    @SerializedName("location", alternate = ["Location"])
    var location: TimelineElement? = null
    @SerializedName("object", alternate = ["Object"])
    var obj: TimelineElement? = null
    @SerializedName("published", alternate = ["Published"])
    var published: String? = null
    @SerializedName("startTime", alternate = ["StartTime"])
    var startTime: String? = null
    @SerializedName("vehicleId", alternate = ["VehicleId"])
    var vehicleId: String? = null
    /**
     * The key comes from a compile-time constant because annotation arguments must be constants;
     * the value stays 0 when the JSON has no such key.
     */
    @SerializedName(value = START_TIME_AS_LONG, alternate = ["StartTimeAsLong"])
    var startTimeAsLong: Long = 0
    @SerializedName("icon", alternate = ["Icon"])
    var icon: TimelineElement? = null
    var embeddedItems: List<TimelineItem>? = null
    var refId: String? = null
    /**
     * Unlike the other fields, the capitalized key is primary here, so Gson writes DriverScore and
     * AverageDriverScore on output.
     */
    @SerializedName("DriverScore", alternate = ["driverScore"])
    var driverScore: Float? = null
    @SerializedName("AverageDriverScore", alternate = ["averageDriverScore"])
    var averageDriverScore: Float? = null

    override fun getId(): String? = Id

    fun setId(id: String?) {
        Id = id
    }

    /**
     * Converts the published string on every call; the result is not stored.
     */
    fun getPublishedAsLong(): Long = TimeUtils.convertTimestampToMillis(published)

    override fun toString(): String = "TimelineItem" +
            "(Id=$Id, " +
            "type=$type, " +
            "name=$name, " +
            "summary=$summary, " +
            "actor=$actor, " +
            "origin=$origin, " +
            "target=$target, " +
            "result=$result, " +
            "location=$location, " +
            "obj=$obj, " +
            "published=$published, " +
            "startTime=$startTime, " +
            "vehicleId=$vehicleId, " +
            "startTimeAsLong=$startTimeAsLong, " +
            "icon=$icon, " +
            "embeddedItems=$embeddedItems, " +
            "refId=$refId" +
            ", driverScore=$driverScore" +
            ", averageDriverScore=$averageDriverScore" +
            ")"

    @Suppress("CompanionObjectInExtension")
    companion object {
        const val START_TIME_AS_LONG = "startTimeAsLong"

        const val REF_ID = "refId"

        const val VEHICLE_ID = "vehicleId"
    }
}
