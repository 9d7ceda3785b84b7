/*
 * Stand-in for the vendor client library io.moj.java.sdk (VehicleProperties); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class VehicleProperties  {
    @SerializedName("DisplayDetails")
    private DisplayDetails displayDetails;

    public VehicleProperties() {
    }

    public DisplayDetails getDisplayDetails() {
        return displayDetails;
    }

    public void setDisplayDetails(DisplayDetails displayDetails) {
        this.displayDetails = displayDetails;
    }
}
