/*
 * Stand-in for the vendor client library io.moj.java.sdk (TripProperties); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class TripProperties  {
    @SerializedName("Details")
    private TripDetails details;

    public TripProperties() {
    }

    public TripDetails getDetails() {
        return details;
    }

    public void setDetails(TripDetails details) {
        this.details = details;
    }
}
