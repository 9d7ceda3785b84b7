/*
 * Stand-in for the vendor client library io.moj.java.sdk (device id provider); written from the app's calls.
 */
package io.moj.java.sdk.auth;

/** Gives a stable id of this device, sent with token requests. */
public interface DeviceIdProvider {
    String getId();
}
