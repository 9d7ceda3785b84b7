/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum RiskSeverity); written from the app's calls.
 */
package io.moj.java.sdk.model.enums;

import com.google.gson.annotations.SerializedName;

public enum RiskSeverity implements java.io.Serializable {
    @SerializedName("None") NONE("None"),
    @SerializedName("Low") LOW("Low"),
    @SerializedName("Medium") MEDIUM("Medium"),
    @SerializedName("High") HIGH("High"),
    @SerializedName("Critical") CRITICAL("Critical"),
    @SerializedName("Unknown") UNKNOWN("Unknown");

    private final String key;

    RiskSeverity(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static RiskSeverity fromKey(String key) {
        for (RiskSeverity value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
