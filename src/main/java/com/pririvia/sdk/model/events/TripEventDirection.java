/*
 * Turn direction given to TripEventCornering, with UNKNOWN as its first value.
 */
package com.pririvia.sdk.model.events;

public enum TripEventDirection {
  TRIP_EVENT_DIRECTION_UNKNOWN,
  TRIP_EVENT_DIRECTION_LEFT,
  TRIP_EVENT_DIRECTION_RIGHT
}
