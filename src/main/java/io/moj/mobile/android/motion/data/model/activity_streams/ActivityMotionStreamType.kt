/*
 * Sorts an activity-stream object into one of this enum's finer-grained categories.
 * fromActivityObject first gets the base activity type through ActivityObjectUtils, then reads the
 * target, origin, result, object, name and location fields. It branches on the activity type and,
 * inside each branch, on the object type, the target type or keywords in the name. Each branch
 * checks that the fields it needs are present and returns a category; if one is missing it logs an
 * error and returns null. Unrecognized combinations log a warning and fall through to the final
 * null. The enum holds no state, and the Context is only passed on to the two name-map lookups.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

import android.content.Context
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.ActivityObjectType
import io.moj.java.sdk.model.stream.BaseActivityObject
import io.moj.java.sdk.model.stream.ObjectType
import io.moj.java.sdk.model.stream.ResourceType
import io.moj.mobile.android.motion.util.ActivityObjectUtils

/**
 * On top of [ActivityObjectType], this enum will further classify these types
 * by extracting other information from various [ActivityObject]s.
 */
enum class ActivityMotionStreamType {
    TRIP_STARTED,
    TRIP_ENDED,
    LOW_BATTERY,
    DEVICE_UNPLUGGED,
    DTC,
    RECALL,
    LOW_FUEL,
    CHECK_ENGINE,
    HIGH_SPEED,
    TOW_ALERT,
    DISTURBANCE_ALERT,
    ENTER_GEOFENCE,
    EXIT_GEOFENCE,
    TIRE_PRESSURE,
    SEATBELT,
    OIL_LEVEL,
    OIL_PRESSURE,
    OIL_TEMPERATURE,
    BATTERY_PREDICTION,
    AIR_FILTER_PREDICTION,
    CAR_ADDED,
    SERVICE_MESSAGE,
    ROADSIDE_SERVICE,
    PARKING,
    VIN_VERIFICATION,
    EMERGENCY_INCIDENT;

    companion object {
        private val TAG = ActivityMotionStreamType::class.java.simpleName

        /**
         * The seatbelt and crash keywords are matched as case-sensitive substrings of the activity
         * name, and the oil-temperature keyword as a substring of the object name. The two VIN
         * names must equal the object name exactly.
         */
        private const val SEATBELT_KEYWORD_IN_NAME = "Seatbelt"
        private const val CRASH_DETECTED_KEYWORD_IN_NAME = "Crash Detected"
        private const val VIN_UNKNOWN_NAME = "Vehicle Name Verification"
        private const val VIN_MISMATCH_NAME = "Unauthorized Vehicle"
        private const val OIL_TEMPERATURE_KEYWORD_IN_NAME = "Oil Temperature"

        /**
         * Determines the stream type of an ActivityObject, or null when it can't be classified.
         */
        fun fromActivityObject(
            context: Context,
            activityObject: ActivityObject
        ): ActivityMotionStreamType? {
            // Without a base activity type no branch can be chosen, so the method returns before
            // reading any other field.
            val activityType = ActivityObjectUtils.getActivityType(activityObject)

            if (null == activityType) {
                return null
            }

            // Every field is read up front, though each branch uses only a subset. Any of them may
            // be null, and a branch tests only the ones it needs, so an unrelated missing field
            // never blocks a match.
            val targetId = ActivityObjectUtils.getTargetId(activityObject)
            val targetType = ActivityObjectUtils.getTargetType(activityObject)
            val originId = ActivityObjectUtils.getOriginId(activityObject)
            val resultId = ActivityObjectUtils.getResultId(activityObject)
            val resultLocation = ActivityObjectUtils.getResultLocation(activityObject)
            val nameMapString = ActivityObjectUtils.getNameMapString(context, activityObject)
            val objectType = ActivityObjectUtils.getObjectType(activityObject)
            val objectId = ActivityObjectUtils.getObjectId(activityObject)
            val objectName = ActivityObjectUtils.getObjectName(activityObject)
            val nameMapJsonString = ActivityObjectUtils.getNameFromObjectSummaryMap(context, activityObject)
            val objectLocation = ActivityObjectUtils.getObjectLocation(activityObject)
            // This `as` cast throws ClassCastException if the object is not a BaseActivityObject.
            // The result is only ever tested for non-null, as a required location.
            val activityLocationEmpty = ActivityObjectUtils.getLocation(activityObject as BaseActivityObject)

            when (activityType) {
                // The order decides ties. A LEAVE with a result, a result location and a target id
                // is TRIP_STARTED even though it would also qualify as TOW_ALERT once a location
                // is present.
                ActivityObjectType.LEAVE -> {
                    if (objectType == ObjectType.GEOFENCE) {
                        // A geofence LEAVE needs a target, an activity location, a name map and an
                        // object location with a radius. If any is missing it returns null and
                        // never falls back to the trip or tow checks.
                        return if (targetId != null && activityLocationEmpty != null && nameMapString != null && objectLocation != null && objectLocation.radius != null) {
                            ActivityMotionStreamType.EXIT_GEOFENCE
                        } else {
                            Log.e(TAG, "Error parsing LEAVE:GEOFENCE activity")
                            null
                        }
                    } else if (activityObject.result != null && resultLocation != null && targetId != null) {
                        return ActivityMotionStreamType.TRIP_STARTED
                    } else if (targetId != null && activityLocationEmpty != null) {
                        return ActivityMotionStreamType.TOW_ALERT
                    } else {
                        Log.e(TAG, "Error parsing LEAVE activity")
                        return null
                    }
                }
                // ARRIVE mirrors LEAVE. Geofence objects are checked first, and a trip end needs
                // both a result id and a target id.
                ActivityObjectType.ARRIVE -> {
                    if (objectType == ObjectType.GEOFENCE) {
                        return if (targetId != null && activityLocationEmpty != null && nameMapString != null && objectLocation != null && objectLocation.radius != null) {
                            ActivityMotionStreamType.ENTER_GEOFENCE
                        } else {
                            Log.e(TAG, "Error parsing ARRIVE:GEOFENCE activity")
                            null
                        }
                    } else if (resultId != null && targetId != null) {
                        return ActivityMotionStreamType.TRIP_ENDED
                    } else {
                        Log.e(TAG, "Error parsing ARRIVE activity")
                        return null
                    }
                }
                // Name keywords take precedence over the object type. For example, an ANNOUNCE
                // named "Seatbelt unfastened" whose object type is BATTERY returns SEATBELT.
                ActivityObjectType.ANNOUNCE -> {
                    when {
                        activityObject.name.contains(SEATBELT_KEYWORD_IN_NAME) -> return ActivityMotionStreamType.SEATBELT
                        activityObject.name.contains(CRASH_DETECTED_KEYWORD_IN_NAME) -> return ActivityMotionStreamType.EMERGENCY_INCIDENT
                    }

                    // Once an object type is present, the oil-temperature and target-type checks
                    // below are skipped, even when that object type is unmapped.
                    if (objectType != null) {
                        when (objectType) {
                            ObjectType.SPEED_LIMIT -> {
                                return if (targetId != null && activityLocationEmpty != null && nameMapString != null) {
                                    ActivityMotionStreamType.HIGH_SPEED
                                } else {
                                    Log.e(TAG, "Error parsing SPEED_LIMIT activity")
                                    null
                                }
                            }
                            ObjectType.BATTERY -> {
                                return if (targetId == null) {
                                    Log.e(TAG, "Error parsing BATTERY activity")
                                    null
                                } else ActivityMotionStreamType.LOW_BATTERY
                            }
                            ObjectType.FUEL_LEVEL -> {
                                return if (targetId != null && nameMapString != null) {
                                    ActivityMotionStreamType.LOW_FUEL
                                } else {
                                    Log.e(TAG, "Error parsing FUEL_LEVEL activity")
                                    null
                                }
                            }
                            ObjectType.CHECK_ENGINE_LIGHT -> {
                                return if (targetId == null) {
                                    Log.e(TAG, "Error parsing CHECK_ENGINE_LIGHT activity")
                                    null
                                } else ActivityMotionStreamType.CHECK_ENGINE
                            }
                            // These three types are accepted without checking any other field.
                            ObjectType.TIRE_PRESSURE -> return ActivityMotionStreamType.TIRE_PRESSURE
                            ObjectType.OIL_LEVEL -> return ActivityMotionStreamType.OIL_LEVEL
                            ObjectType.OIL_PRESSURE -> return ActivityMotionStreamType.OIL_PRESSURE
                            ObjectType.NOTE -> {
                                // The VIN names are checked before the target id, so
                                // VIN_VERIFICATION needs no target. A null objectName simply fails
                                // both comparisons.
                                return if (objectName.equals(VIN_MISMATCH_NAME) || objectName.equals(VIN_UNKNOWN_NAME)) {
                                    ActivityMotionStreamType.VIN_VERIFICATION
                                } else if (targetId != null) {
                                    ActivityMotionStreamType.SERVICE_MESSAGE
                                } else {
                                    Log.e(TAG, "Error parsing NOTE activity")
                                    null
                                }
                            }
                            ObjectType.BATTERY_PREDICTION -> {
                                return if (targetId == null) {
                                    Log.e(TAG, "Error parsing BATTERY_PREDICTION activity")
                                    null
                                } else ActivityMotionStreamType.BATTERY_PREDICTION
                            }
                            ObjectType.AIR_FILTER_PREDICTION -> {
                                return if (targetId == null) {
                                    Log.e(TAG, "Error parsing AIR_FILTER_PREDICTION activity")
                                    null
                                } else ActivityMotionStreamType.AIR_FILTER_PREDICTION
                            }
                            else -> {
                                // Fall back to the raw type string of the underlying object
                                val baseObject = activityObject.`object`
                                // For object types not mapped above, only the raw type string
                                // "EmergencyIncident" is recognized. Anything else logs a warning,
                                // leaves the when and reaches the final return null.
                                val objectGroupType: String? = baseObject?.type
                                if ("EmergencyIncident" == objectGroupType) {
                                    return ActivityMotionStreamType.EMERGENCY_INCIDENT
                                }

                                Log.w(TAG, "Unmapped ANNOUNCE activity. Object.Type = " + objectType)
                            }
                        }
                    } else if (objectName != null && objectName.contains(OIL_TEMPERATURE_KEYWORD_IN_NAME)) {
                        // This is reached only when the object type is null, and it matches the
                        // oil-temperature keyword anywhere in the object name.
                        return ActivityMotionStreamType.OIL_TEMPERATURE
                    } else if (targetType != null) {
                        when (targetType) {
                            // All four parking states map to the single PARKING category, as long
                            // as a target id exists.
                            ResourceType.PARKING_STARTING_SOON, ResourceType.PARKING_STARTED, ResourceType.PARKING_ENDING_SOON, ResourceType.PARKING_ENDED -> {
                                return if (targetId == null) {
                                    Log.e(TAG, "Error parsing PARKING activity")
                                    null
                                } else ActivityMotionStreamType.PARKING
                            }
                            ResourceType.ROADSIDE_SERVICE -> {
                                return if (targetId == null) {
                                    Log.e(TAG, "Error parsing Roadside Service activity")
                                    null
                                } else ActivityMotionStreamType.ROADSIDE_SERVICE
                            }
                            else -> {
                                // This warns and falls through to the final null rather than
                                // returning here.
                                Log.w(TAG, "Unmapped ANNOUNCE activity. Target.Type = $targetType")
                            }
                        }
                    } else {
                        Log.w(TAG, "Unmapped ANNOUNCE activity.")
                    }
                }
                ActivityObjectType.REMOVE -> {
                    // An unplug is identified by an origin id plus a location, and no target is
                    // required.
                    return if (originId != null && activityLocationEmpty != null) {
                        ActivityMotionStreamType.DEVICE_UNPLUGGED
                    } else {
                        Log.e(TAG, "Error parsing REMOVE activity")
                        null
                    }
                }
                ActivityObjectType.ADD -> {
                    // A missing object type on ADD returns null without logging, unlike the other
                    // parse failures.
                    if (objectType == null) {
                        return null
                    }

                    when (objectType) {
                        ObjectType.DTC -> {
                            return if (targetId != null && objectName != null && nameMapJsonString != null) {
                                ActivityMotionStreamType.DTC
                            } else {
                                Log.e(TAG, "Error parsing DTC activity")
                                null
                            }
                        }
                        ObjectType.RECALL -> {
                            // RECALL is validated on the object id rather than the target id.
                            return if (objectId == null) {
                                Log.e(TAG, "Error parsing RECALL activity")
                                null
                            } else ActivityMotionStreamType.RECALL
                        }
                        ObjectType.TELEMATIC_DEVICE -> {
                            // A new telematic device is reported as CAR_ADDED and only needs an
                            // origin id.
                            return if (originId == null) {
                                Log.e(TAG, "Error parsing TELEMATIC_DEVICE activity")
                                null
                            } else ActivityMotionStreamType.CAR_ADDED
                        }
                        else -> Log.w(TAG, "Unmapped ADD activity. Object.Type = $objectType")
                    }
                }
                ActivityObjectType.MOVE -> {
                    // A MOVE with a target and a location is treated as a disturbance. Any other
                    // MOVE is logged and returns null.
                    return if (targetId != null && activityLocationEmpty != null) {
                        ActivityMotionStreamType.DISTURBANCE_ALERT
                    } else {
                        Log.e(TAG, "Error parsing MOVE activity")
                        null
                    }
                }
                else -> {
                    // Activity types not handled above are dropped silently, without a log entry.
                    return null
                }
            }
            // This is reached only by paths that log a warning without returning: an unmapped
            // ANNOUNCE object or target type, an ANNOUNCE with neither an object type nor a target
            // type, and an unmapped ADD object type.
            return null
        }
    }
}
