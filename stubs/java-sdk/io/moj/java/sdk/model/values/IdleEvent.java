/*
 * Stand-in for the vendor client library io.moj.java.sdk (IdleEvent); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class IdleEvent  {
    @SerializedName("IdleState")
    private IdleState idleState;
    @SerializedName("Location")
    private Location location;

    public IdleEvent() {
    }

    public IdleState getIdleState() {
        return idleState;
    }

    public void setIdleState(IdleState idleState) {
        this.idleState = idleState;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
