/*
 * Enumerates conditions, such as missing GPS or low battery, that block trip operations.
 */
package unnamed;

public enum TripBlockReason {
    NO_GPS, NO_LOCATION_PERMISSION,
    BACKGROUND_ACTIVITY_DISABLED, OPERATION_IN_PROGRESS, TRIP_ALREADY_STARTED, MANUAL_START_DISABLED,
    NO_ACTIVE_TRIP, LOW_BATTERY, UNKNOWN
}
