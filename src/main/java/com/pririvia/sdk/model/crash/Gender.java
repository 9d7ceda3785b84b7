/*
 * Four gender values, UNKNOWN first so its ordinal is zero.
 */
package com.pririvia.sdk.model.crash;

public enum Gender {
  UNKNOWN,
  MALE,
  FEMALE,
  OTHER
}
