/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum GPSStatus); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;

public enum GPSStatus {
    @SerializedName("Locked") LOCKED("Locked"),
    @SerializedName("NotLocked") NOT_LOCKED("NotLocked");

    private final String key;

    GPSStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static GPSStatus fromKey(String key) {
        for (GPSStatus value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
