/*
 * Stand-in for the vendor client library io.moj.java.sdk (Battery); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.RiskSeverity;

public class Battery extends Voltage {
    @SerializedName("Connected")
    private Boolean connected;
    @SerializedName("RiskSeverity")
    private RiskSeverity riskSeverity;

    public Battery() {
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public RiskSeverity getRiskSeverity() {
        return riskSeverity;
    }

    public void setRiskSeverity(RiskSeverity riskSeverity) {
        this.riskSeverity = riskSeverity;
    }
}
