/*
 * Collects named capability flags, plus the device time and telemetry, into a capability report
 * record to send.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportDeviceCapabilityRecord;
import io.moj.m4m.java.Utils;

import java.util.HashMap;

public class DeviceCapabilityReport {

    private final ReportDeviceCapabilityRecord _record;

    public DeviceCapabilityReport() {
        _record = new ReportDeviceCapabilityRecord();
        // The capability map starts empty, so putCapability can add entries right away.
        _record.setCAPABILITIES(new HashMap<CharSequence, Boolean>());
    }

    public void setDeviceTime(long timeInSeconds) {
        _record.setDEVTIME(Utils.getFormattedTime(timeInSeconds));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetryItem) {
        _record.setTELEMETRY(telemetryItem.getTelemetry());
    }

    public void putCapability(String capability, boolean value) {
        // Putting an existing name replaces its earlier flag, so the map keeps one value per name.
        _record.getCAPABILITIES().put(capability, value);
    }

    ReportDeviceCapabilityRecord getRecord() {
        return _record;
    }

}
