/*
 * Stand-in for the vendor client library io.moj.java.sdk (HarshEvent); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class HarshEvent  {
    @SerializedName("HarshEventState")
    private HarshEventState harshEventState;
    @SerializedName("Location")
    private Location location;

    public HarshEvent() {
    }

    public HarshEventState getHarshEventState() {
        return harshEventState;
    }

    public void setHarshEventState(HarshEventState harshEventState) {
        this.harshEventState = harshEventState;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
