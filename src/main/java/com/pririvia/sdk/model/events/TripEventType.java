/*
 * Six trip event kinds; each of the six named subclasses fixes one.
 */
package com.pririvia.sdk.model.events;

public enum TripEventType {
  EVENT_TYPE_ACCELERATION,
  EVENT_TYPE_BRAKING,
  EVENT_TYPE_CORNERING,
  EVENT_TYPE_HIGH_SPEED,
  EVENT_TYPE_PHONE_CALL,
  EVENT_TYPE_PHONE_USE,
}
