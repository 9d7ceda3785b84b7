/*
 * Crash lifecycle states that CrashDescriptor parcels as a Serializable value.
 */
package com.pririvia.sdk.model.crash;

public enum State {
  UNKNOWN,
  DETECTED,
  CONFIRMED,
  CANCELLED
}
