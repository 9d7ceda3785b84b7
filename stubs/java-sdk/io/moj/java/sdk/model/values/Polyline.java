/*
 * Stand-in for the vendor client library io.moj.java.sdk (Polyline); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class Polyline  {
    @SerializedName("Polyline")
    private String polyline;

    public Polyline() {
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }
}
