/*
 * Sorts an activity-stream entry from the Mojio SDK into one of the app's event kinds.
 * fromActivityObject first reads every field it might need from the ActivityObject through
 * ActivityObjectUtils. It then branches on the activity verb, and after that on the object type or
 * the target type. It returns a constant only when the fields that kind requires are present.
 * Entries that lack a required field, or that have a verb or type it does not map, yield null, and
 * most of these also write an error or warning log line.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

import android.content.Context

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.ActivityObjectType
import io.moj.java.sdk.model.stream.ObjectType
import io.moj.java.sdk.model.stream.ResourceType
import io.moj.mobile.android.motion.util.ActivityObjectUtils

/**
 * The event kinds the app tells apart; fromActivityObject decides which one an SDK ActivityObject
 * maps to.
 */
enum class MojioActivityStreamType {
    ACCIDENT_DETECTED,
    TRIP_STARTED,
    TRIP_ENDED,
    LOW_BATTERY,
    DEVICE_UNPLUGGED,
    DTC,
    RECALL,
    NEXT_SERVICE_SCHEDULE,
    LOW_FUEL,
    CHECK_ENGINE,
    HIGH_SPEED,
    HARSH_EVENT,
    TOW_ALERT,
    DISTURBANCE_ALERT,
    ENTER_GEOFENCE,
    EXIT_GEOFENCE,
    CAR_ADDED,
    SERVICE_MESSAGE,
    ROADSIDE_SERVICE,
    PARKING;

    companion object {
        private val TAG = MojioActivityStreamType::class.java.simpleName

        /**
         * Returns null rather than throwing for any entry it cannot classify, so callers must
         * handle null. The context is used only by the two name lookups.
         */
        fun fromActivityObject(context : Context, activityObject: ActivityObject) : MojioActivityStreamType? {
            // Every field is read before branching, so each branch's null checks test these
            // locals. A kind whose required field is absent here is treated as malformed.
            val activityType = ActivityObjectUtils.getActivityType(activityObject)

            val targetId = ActivityObjectUtils.getTargetId(activityObject)
            val targetType = ActivityObjectUtils.getTargetType(activityObject)

            val originId = ActivityObjectUtils.getOriginId(activityObject)

            val resultId = ActivityObjectUtils.getResultId(activityObject)
            val resultLocation = ActivityObjectUtils.getResultLocation(activityObject)

            val nameMapValue = ActivityObjectUtils.getNameMapString(context, activityObject)

            val objectType = ActivityObjectUtils.getObjectType(activityObject)
            val objectId = ActivityObjectUtils.getObjectId(activityObject)
            val objectName = ActivityObjectUtils.getObjectName(activityObject)
            val objectSummaryValue = ActivityObjectUtils.getNameFromObjectSummaryMap(context, activityObject)
            val objectLocation = ActivityObjectUtils.getObjectLocation(activityObject)

            val activityLocation = ActivityObjectUtils.getLocation(activityObject)

            // The verb picks the branch. ADD, ANNOUNCE, ARRIVE, LEAVE, MOVE and REMOVE are mapped,
            // and any other verb, including null, falls through to the final return null.
            when (activityType) {
                ActivityObjectType.ADD -> {
                    when (objectType) {
                        // An ADD entry without an object type cannot be classified.
                        null -> return null
                        ObjectType.DTC -> if (targetId != null && objectName != null && objectSummaryValue != null) {
                            return DTC
                        } else {
                            // This branch logs but does not return, so a DTC entry that lacks its
                            // fields leaves both when blocks and reaches the final return null.
                            Log.e(TAG, "Error parsing DTC activity")
                        }
                        ObjectType.TELEMATIC_DEVICE -> if (originId != null) {
                            return CAR_ADDED
                        } else {
                            Log.e(TAG, "Error parsing TELEMATIC_DEVICE activity")
                            return null
                        }
                        ObjectType.RECALL -> if (objectId != null) {
                            return RECALL
                        } else {
                            Log.e(TAG, "Error parsing RECALL activity")
                            return null
                        }
                        else -> {
                            Log.w(TAG, "Unmapped ADD activity. Object.Type = " + objectType)
                            return null
                        }
                    }
                }
                ActivityObjectType.ANNOUNCE -> {
                    when (objectType) {
                        // Every non-null object type returns inside this when, so the target-type
                        // check below runs only when the object type is null.
                        null -> {
                            // without an object type the target type decides
                        }
                        ObjectType.NOTE -> if (targetId != null) {
                            return SERVICE_MESSAGE
                        } else {
                            // A NOTE entry without a target is dropped without a log line, unlike
                            // the other branches.
                            return null
                        }
                        ObjectType.BATTERY -> if (targetId != null) {
                            return LOW_BATTERY
                        } else {
                            Log.e(TAG, "Error parsing BATTERY activity")
                            return null
                        }
                        ObjectType.CHECK_ENGINE_LIGHT -> if (targetId != null) {
                            return CHECK_ENGINE
                        } else {
                            Log.e(TAG, "Error parsing CHECK_ENGINE_LIGHT activity")
                            return null
                        }
                        // Speed alerts also need the activity location and the resolved name-map
                        // value.
                        ObjectType.SPEED_LIMIT -> if (targetId != null && activityLocation != null && nameMapValue != null) {
                            return HIGH_SPEED
                        } else {
                            Log.e(TAG, "Error parsing SPEED_LIMIT activity")
                            return null
                        }
                        ObjectType.FUEL_LEVEL -> if (targetId != null && nameMapValue != null) {
                            return LOW_FUEL
                        } else {
                            Log.e(TAG, "Error parsing FUEL_LEVEL activity")
                            return null
                        }
                        else -> {
                            Log.w(TAG, "Unmapped ANNOUNCE activity. Object.Type = " + objectType)
                            return null
                        }
                    }
                    when (targetType) {
                        null -> return null
                        // All four parking phases collapse into the single PARKING kind, so the
                        // phase is not kept in the result.
                        ResourceType.PARKING_STARTING_SOON, ResourceType.PARKING_STARTED, ResourceType.PARKING_ENDING_SOON, ResourceType.PARKING_ENDED -> if (targetId != null) {
                            return PARKING
                        } else {
                            Log.e(TAG, "Error parsing PARKING activity")
                            return null
                        }
                        ResourceType.ROADSIDE_SERVICE -> if (targetId != null) {
                            return ROADSIDE_SERVICE
                        } else {
                            Log.e(TAG, "Error parsing Roadside Service activity")
                            return null
                        }
                        else -> {
                            Log.w(TAG, "Unmapped ANNOUNCE activity. Target.Type = " + targetType)
                            return null
                        }
                    }
                }
                ActivityObjectType.ARRIVE -> when (objectType) {
                    // Entering a geofence needs the target, the activity location, the name-map
                    // value and an object location with a radius. A geofence object that lacks any
                    // of these is logged and is not treated as a trip end.
                    ObjectType.GEOFENCE -> if (targetId != null && activityLocation != null && nameMapValue != null && objectLocation != null && objectLocation.radius != null) {
                        return ENTER_GEOFENCE
                    } else {
                        Log.e(TAG, "Error parsing ARRIVE:GEOFENCE activity")
                        return null
                    }
                    else -> {
                        // Any other ARRIVE entry, including one with a null object type, counts as
                        // a trip end only if both the result id and the target id exist.
                        if (resultId != null && targetId != null) {
                            return TRIP_ENDED
                        } else {
                            Log.e(TAG, "Error parsing ARRIVE activity")
                            return null
                        }
                    }
                }
                ActivityObjectType.LEAVE -> when (objectType) {
                    ObjectType.GEOFENCE -> if (targetId != null && activityLocation != null && nameMapValue != null && objectLocation != null && objectLocation.radius != null) {
                        return EXIT_GEOFENCE
                    } else {
                        Log.e(TAG, "Error parsing LEAVE:GEOFENCE activity")
                        return null
                    }
                    else -> {
                        // Order matters here. A LEAVE entry with a result, a result location, a
                        // target and an activity location is returned as TRIP_STARTED. Only when
                        // the result check fails can a target plus an activity location make it a
                        // TOW_ALERT.
                        if (activityObject.result != null && resultLocation != null && targetId != null) {
                            return TRIP_STARTED
                        } else if (targetId != null && activityLocation != null) {
                            return TOW_ALERT
                        } else {
                            Log.e(TAG, "Error parsing LEAVE activity")
                            return null
                        }
                    }
                }
                // Any MOVE entry, whatever its object type, is a disturbance alert when it has a
                // target and a location.
                ActivityObjectType.MOVE -> if (targetId != null && activityLocation != null) {
                    return DISTURBANCE_ALERT
                } else {
                    Log.e(TAG, "Error parsing MOVE activity")
                    return null

                }
                // Unplugging is keyed on the origin id rather than the target id, and it also
                // needs the activity location.
                ActivityObjectType.REMOVE -> if (originId != null && activityLocation != null) {
                    return DEVICE_UNPLUGGED
                } else {
                    Log.e(TAG, "Error parsing REMOVE activity")
                    return null
                }
                else -> {}
            }
            // Reached for unmapped or null verbs, and for a malformed DTC entry under ADD.
            return null
        }
    }
}
