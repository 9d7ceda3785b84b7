/*
 * Stand-in for the vendor client library io.moj.java.sdk (PredictiveWarning); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PredictiveWarning  {
    @SerializedName("Warning")
    private boolean warning;
    @SerializedName("Timestamp")
    private String timestamp;

    public PredictiveWarning() {
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
