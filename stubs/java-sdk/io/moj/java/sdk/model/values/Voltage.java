/*
 * Stand-in for the vendor client library io.moj.java.sdk (Voltage); written from the app's calls.
 * JSON names: PascalCase of the field name (see README).
 */
package io.moj.java.sdk.model.values;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.enums.VoltageUnit;

public class Voltage extends DeviceMeasurement {
    @SerializedName("VoltageUnit")
    private VoltageUnit voltageUnit;
    @SerializedName("BaseVoltageUnit")
    private VoltageUnit baseVoltageUnit;

    public Voltage() {
    }

    public VoltageUnit getVoltageUnit() {
        return voltageUnit;
    }

    public void setVoltageUnit(VoltageUnit voltageUnit) {
        this.voltageUnit = voltageUnit;
    }

    public VoltageUnit getBaseVoltageUnit() {
        return baseVoltageUnit;
    }

    public void setBaseVoltageUnit(VoltageUnit baseVoltageUnit) {
        this.baseVoltageUnit = baseVoltageUnit;
    }
}
