/*
 * Stand-in for the vendor client library io.moj.java.sdk (enum ResourceType); written from the app's calls.
 */
package io.moj.java.sdk.model.stream;

import com.google.gson.annotations.SerializedName;

public enum ResourceType {
    @SerializedName("Vehicle") VEHICLE("Vehicle"),
    @SerializedName("ParkingStartingSoon") PARKING_STARTING_SOON("ParkingStartingSoon"),
    @SerializedName("ParkingStarted") PARKING_STARTED("ParkingStarted"),
    @SerializedName("ParkingEndingSoon") PARKING_ENDING_SOON("ParkingEndingSoon"),
    @SerializedName("ParkingEnded") PARKING_ENDED("ParkingEnded"),
    @SerializedName("RoadsideService") ROADSIDE_SERVICE("RoadsideService");

    private final String key;

    ResourceType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static ResourceType fromKey(String key) {
        for (ResourceType value : values()) {
            if (value.key.equalsIgnoreCase(key)) return value;
        }
        return null;
    }
}
