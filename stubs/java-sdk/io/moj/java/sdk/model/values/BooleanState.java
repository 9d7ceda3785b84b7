/*
 * Stand-in for the vendor client library io.moj.java.sdk (BooleanState); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class BooleanState  {
    @SerializedName("Value")
    private Boolean value;
    @SerializedName("Timestamp")
    private String timestamp;

    public BooleanState() {
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
