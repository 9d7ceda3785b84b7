/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum HarshEventType); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;

public enum HarshEventType {
    @SerializedName("Acceleration") ACCELERATION("Acceleration"),
    @SerializedName("Deceleration") DECELERATION("Deceleration"),
    @SerializedName("Turning") TURNING("Turning");

    private final String key;

    HarshEventType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static HarshEventType fromKey(String key) {
        for (HarshEventType value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
