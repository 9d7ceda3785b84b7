/*
 * Reads fields from ActivityObject stream entries, which may be null or partly filled. Every
 * accessor uses safe calls, so a missing object or any missing link in the chain gives null, or 0L
 * for timestamps, instead of throwing. Locations become a Region with float coordinates and an
 * optional radius in meters. Localized name and summary maps are resolved by the device language.
 * The vehicle and timestamp helpers first classify the entry with
 * ActivityMotionStreamType.fromActivityObject and then choose which part of the object (target,
 * origin, actor or the entry's own times) to read.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.text.TextUtils
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.ActivityObjectType
import io.moj.java.sdk.model.stream.BaseActivityObject
import io.moj.java.sdk.model.stream.Image
import io.moj.java.sdk.model.stream.Location
import io.moj.java.sdk.model.stream.ObjectType
import io.moj.java.sdk.model.stream.ResourceType
import io.moj.java.sdk.model.values.Distance
import io.moj.java.sdk.model.values.Region
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import java.util.Locale

object ActivityObjectUtils {

    /**
     * A missing object or type passes null to fromKey, so the result for absent data is whatever
     * fromKey returns for null.
     */
    fun getActivityType(activityObject: ActivityObject?): ActivityObjectType? {
        return ActivityObjectType.fromKey(activityObject?.type)
    }

    fun getActivityName(activityObject: ActivityObject?): String? {
        return activityObject?.name
    }

    fun getTargetType(activityObject: ActivityObject?): ResourceType? {
        return ResourceType.fromKey(activityObject?.target?.type)
    }

    fun getTargetId(activityObject: ActivityObject?): String? {
        return activityObject?.target?.id
    }

    fun getTargetName(activityObject: ActivityObject?): String? {
        return activityObject?.target?.name
    }

    fun getTargetAttributedToId(activityObject: ActivityObject?): String? {
        return activityObject?.target?.attributedTo?.id
    }

    fun getTargetAttributedToName(activityObject: ActivityObject?): String? {
        return activityObject?.target?.attributedTo?.name
    }

    fun getOriginType(activityObject: ActivityObject?): ResourceType? {
        return ResourceType.fromKey(activityObject?.origin?.type)
    }

    fun getOriginName(activityObject: ActivityObject?): String? {
        return activityObject?.origin?.name
    }

    fun getResultId(activityObject: ActivityObject?): String? {
        return activityObject?.result?.id
    }

    fun getResultLocation(activityObject: ActivityObject?): Region? {
        return getLocation(activityObject?.result)
    }

    fun getOriginId(activityObject: ActivityObject?): String? {
        return activityObject?.origin?.id
    }

    fun getActorId(activityObject: ActivityObject?): String? {
        return activityObject?.actor?.id
    }

    /**
     * Reads the location of the target, not of the actor, and builds a Region in the same way as
     * getLocation.
     */
    fun getActorLocation(activityObject: ActivityObject?): Region? {
        // A missing location, latitude or longitude returns null as a whole, so callers never get
        // a Region with only one coordinate.
        val location = activityObject?.target?.location ?: return null
        val lat = location.latitude ?: return null
        val lng = location.longitude ?: return null
        return Region().apply {
            this.lat = lat.toFloat()
            this.lng = lng.toFloat()
            // The radius is optional and is always stored in meters; for example, a radius of 50
            // becomes a Distance with baseValue 50f in METERS.
            location.radius?.let {
                this.radius = Distance().apply {
                    this.baseValue = it.toFloat()
                    this.baseDistanceUnit = DistanceUnit.METERS
                }
            }
        }
    }

    /**
     * Shared by getResultLocation and getObjectLocation, which pass the result or object part of
     * the activity.
     */
    fun getLocation(activityObject: BaseActivityObject?): Region? {
        val location = activityObject?.location ?: return null
        val lat = location.latitude ?: return null
        val lng = location.longitude ?: return null
        return Region().apply {
            this.lat = lat.toFloat()
            this.lng = lng.toFloat()
            location.radius?.let {
                this.radius = Distance().apply {
                    this.baseValue = it.toFloat()
                    this.baseDistanceUnit = DistanceUnit.METERS
                }
            }
        }
    }

    fun getLocationAddress(activityObject: BaseActivityObject?): String? {
        return activityObject?.location?.name
    }

    fun getActorLocationAddress(activityObject: ActivityObject?): String? {
        return activityObject?.target?.location?.name
    }

    fun getObjectType(activityObject: ActivityObject?): ObjectType? {
        return ObjectType.fromKey(activityObject?.`object`?.type)
    }

    fun getObjectName(activityObject: ActivityObject?): String? {
        return activityObject?.`object`?.name
    }

    fun getNameFromObjectSummaryMap(context: Context, activityObject: ActivityObject?): String? {
        val summaryMap = activityObject?.`object`?.summaryMap
        return getValueFromMap(context, summaryMap)
    }

    /**
     * Gives the same result as getSummaryMapString, because getValueFromMap also returns null for
     * a null map.
     */
    fun getNameFromSummaryMap(context: Context, activityObject: ActivityObject?): String? {
        val summaryMap = activityObject?.summaryMap
        return if (summaryMap != null) {
            getValueFromMap(context, summaryMap)
        } else null
    }

    fun getObjectLocation(activityObject: ActivityObject?): Region? {
        return getLocation(activityObject?.`object`)
    }

    fun getObjectId(activityObject: ActivityObject?): String? {
        return activityObject?.`object`?.id
    }

    fun getNameMapString(context: Context, activityObject: ActivityObject?): String? {
        val nameMap = activityObject?.nameMap
        return getValueFromMap(context, nameMap)
    }

    fun getSummaryMapString(context: Context, activityObject: ActivityObject?): String? {
        val summaryMap = activityObject?.summaryMap
        return getValueFromMap(context, summaryMap)
    }

    /**
     * Tries the key equal to the device's bare language code first, then Locale.US.language
     * ("en"), and otherwise returns null. For example, on a French device the map
     * {"en":"Trip","de":"Fahrt"} gives "Trip". A key that exists but maps to null still returns
     * null, without falling back.
     */
    fun getValueFromMap(context: Context, map: Map<String, String>?): String? {
        if (map == null) return null
        val systemLanguage = context.resources.configuration.locale.language
        var res: String? = null
        if (map.containsKey(systemLanguage)) {
            res = map[systemLanguage]
        } else if (map.containsKey(Locale.US.language)) {
            res = map[Locale.US.language]
        }
        return res
    }

    /**
     * An absent object or timestamp yields 0L.
     */
    fun getPublishTimestamp(activityObject: ActivityObject?): Long {
        return activityObject?.published ?: 0L
    }

    fun getStartTimestamp(activityObject: ActivityObject?): Long {
        return activityObject?.startTime ?: 0L
    }

    fun getEndTimestamp(activityObject: ActivityObject?): Long {
        return activityObject?.endTime ?: 0L
    }

    /**
     * Service messages take the name attributed to the target. For other entries, REMOVE
     * activities read the origin and everything else reads the target. The default vehicle name
     * replaces the name unless that resource is a VEHICLE with a non-null name.
     */
    fun getVehicleName(context: Context, activityObject: ActivityObject): String {
        var targetType: ResourceType?
        var name: String?
        if (ActivityMotionStreamType.fromActivityObject(context, activityObject) == ActivityMotionStreamType.SERVICE_MESSAGE) {
            name = getTargetAttributedToName(activityObject)
        } else {
            targetType = if (getActivityType(activityObject) == ActivityObjectType.REMOVE) {
                name = getOriginName(activityObject)
                getOriginType(activityObject)
            } else {
                name = getTargetName(activityObject)
                getTargetType(activityObject)
            }
            if (targetType != ResourceType.VEHICLE || name == null) {
                name = VehicleUtils.getDefaultVehicleName(context)
            }
        }
        // Also covers service messages and vehicles whose name is null or empty, which the earlier
        // check does not replace.
        if (TextUtils.isEmpty(name)) {
            name = VehicleUtils.getDefaultVehicleName(context)
        }
        // Throws if the default vehicle name itself comes back null.
        return name!!
    }

    /**
     * The stream type decides the source: a service message uses the target's attributedTo id, a
     * car added entry uses the origin and VIN verification uses the actor. Any other type falls
     * through to the activity type check below.
     */
    fun getVehicleId(context: Context, activityObject: ActivityObject): String? {
        when (ActivityMotionStreamType.fromActivityObject(context, activityObject)) {
            ActivityMotionStreamType.SERVICE_MESSAGE -> return getTargetAttributedToId(activityObject)
            ActivityMotionStreamType.CAR_ADDED -> return getOriginId(activityObject)
            ActivityMotionStreamType.VIN_VERIFICATION -> return getActorId(activityObject)
            else -> {}
        }
        return when (getActivityType(activityObject)) {
            ActivityObjectType.REMOVE -> getOriginId(activityObject)
            else -> getTargetId(activityObject)
        }
    }

    /**
     * Recall and parking entries use the publish time, ended trips use the end time, and all other
     * classified entries use the start time. An unclassified entry (null stream type) gives 0.
     */
    fun getTimestamp(context: Context, activityObject: ActivityObject): Long {
        return when (ActivityMotionStreamType.fromActivityObject(context, activityObject)) {
            ActivityMotionStreamType.RECALL,
            ActivityMotionStreamType.PARKING -> ActivityObjectUtils.getPublishTimestamp(activityObject)
            ActivityMotionStreamType.TRIP_ENDED -> ActivityObjectUtils.getEndTimestamp(activityObject)
            null -> 0
            else -> ActivityObjectUtils.getStartTimestamp(activityObject)
        }
    }

    fun getIcon(activityObject: ActivityObject?): Image? {
        return activityObject?.icon
    }
}
