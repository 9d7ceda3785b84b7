/*
 * Stand-in for the vendor client library io.moj.java.sdk (IdleState); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class IdleState  {
    @SerializedName("Duration")
    private Duration duration;

    public IdleState() {
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
