/*
 * Three confidence levels, lowest to highest, carried by CrashDescriptor.
 */
package com.pririvia.sdk.model.crash;

public enum Confidence {
  LOW,
  MEDIUM,
  HIGH
}
