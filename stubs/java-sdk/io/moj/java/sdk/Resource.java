/*
 * Stand-in for the vendor client library io.moj.java.sdk (REST resources); written from the app's calls.
 */
package io.moj.java.sdk;

/** REST resources with their path segment. */
public enum Resource {
    VEHICLE("vehicles"),
    TRIP("trips"),
    USER("users"),
    MOJIO("mojios"),
    ACTIVITIES("activities");

    private final String path;

    Resource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
