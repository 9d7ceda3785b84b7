/*
 * Stand-in for the vendor client library io.moj.java.sdk (model interface); written from the app's calls.
 */
package io.moj.java.sdk.model;

/** An object the REST API serves with a string id. */
public interface MojioObject {
    String getId();
}
