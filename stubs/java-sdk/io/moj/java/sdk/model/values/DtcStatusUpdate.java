/*
 * Stand-in for the vendor client library io.moj.java.sdk (DtcStatusUpdate); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class DtcStatusUpdate  {
    @SerializedName("Ignored")
    private Boolean ignored;

    public DtcStatusUpdate() {
    }

    public Boolean getIgnored() {
        return ignored;
    }

    public void setIgnored(Boolean ignored) {
        this.ignored = ignored;
    }
}
