/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum IconType); written from the app's calls.
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;

public enum IconType {
    @SerializedName("Warning") WARNING("Warning"),
    @SerializedName("Alert") ALERT("Alert");

    private final String key;

    IconType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static IconType fromKey(String key) {
        for (IconType value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
