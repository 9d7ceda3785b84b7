/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum ActivityObjectType); written from the app's calls.
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;

public enum ActivityObjectType {
    @SerializedName("Leave") LEAVE("Leave"),
    @SerializedName("Arrive") ARRIVE("Arrive"),
    @SerializedName("Announce") ANNOUNCE("Announce"),
    @SerializedName("Remove") REMOVE("Remove"),
    @SerializedName("Add") ADD("Add"),
    @SerializedName("Move") MOVE("Move");

    private final String key;

    ActivityObjectType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static ActivityObjectType fromKey(String key) {
        for (ActivityObjectType value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
