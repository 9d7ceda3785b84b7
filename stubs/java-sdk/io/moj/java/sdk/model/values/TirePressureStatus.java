/*
 * Stand-in for the vendor client library io.moj.java.sdk (TirePressureStatus); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;

public class TirePressureStatus  {
    @SerializedName("StatusVal")
    private TirePressureStatus.Status statusVal;

    public TirePressureStatus() {
    }

    public TirePressureStatus.Status getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(TirePressureStatus.Status statusVal) {
        this.statusVal = statusVal;
    }

    public enum Status {
        Low, Alert, Fault, Unknown
    }
}
