/*
 * Stand-in for the vendor client library io.moj.java.sdk (TripDetails); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class TripDetails  {
    @SerializedName("Purpose")
    private String purpose;
    @SerializedName("Notes")
    private String notes;

    public TripDetails() {
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
