/*
 * Two-valued result type with an ERROR value and an OK value.
 */
package com.pririvia.sdk.model.crash;

public enum ConfirmStatus {
  ERROR,
  OK
}
