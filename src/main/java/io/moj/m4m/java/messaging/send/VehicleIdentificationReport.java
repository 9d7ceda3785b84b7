/*
 * Builds the Avro vehicle identification record. VIN, protocol and OBD standard are set directly,
 * supported PIDs are appended to two lists, and monitor statuses are put into two maps keyed by
 * MonitorStatus type strings.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportVehicleIdRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.CommunicationProtocol;
import io.moj.m4m.java.messaging.constant.enums.MonitorStatus;
import io.moj.m4m.java.messaging.constant.enums.OBDStandardType;

import java.util.HashMap;
import java.util.LinkedList;

public class VehicleIdentificationReport {
    private static final int VIN_LENGTH = 17;

    private final ReportVehicleIdRecord _record = new ReportVehicleIdRecord();

    /**
     * Installs empty PID lists and status maps so the add methods can write into them at once.
     */
    public VehicleIdentificationReport() {
        _record.setSTANDARDPID(new LinkedList<>());
        _record.setOEMPID(new LinkedList<>());
        _record.setMONITORSTATUS(new HashMap<>());
        _record.setCURMONITORSTATUS(new HashMap<>());
    }

    public void setDeviceTime(long deviceTime) {
        _record.setDEVTIME(Utils.getFormattedTime(deviceTime));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        _record.setTELEMETRY(telemetry.getTelemetry());
    }

    /**
     * Only the length is checked: a 16-character VIN throws, a 17-character one is stored whatever
     * its characters, and null skips the check and is stored as null.
     */
    public void setVin(String vin) throws RuntimeException {
        if (vin != null && vin.length() != VIN_LENGTH) {
            throw new RuntimeException("Vin isn't correct, it must contains 17characters");
        }
        _record.setVIN(vin);
    }

    public void setProtocol(CommunicationProtocol protocol) {
        _record.setPROTOCOL(protocol.getValue());
    }

    public void setOBDStandard(OBDStandardType obdStandard) {
        _record.setOBDSTANDARD(obdStandard.getValue());
    }

    public void addStandardPid(CharSequence pid) {
        _record.getSTANDARDPID().add(pid);
    }

    public void addOEMPid(CharSequence pid) {
        _record.getOEMPID().add(pid);
    }

    /**
     * Keyed by the status's type string, so adding the same status again replaces its earlier
     * flag. The current statuses below use a separate map.
     */
    public void addMonitorStatus(MonitorStatus key, boolean isSupported) {
        _record.getMONITORSTATUS().put(key.getType(), isSupported);
    }

    public void addCurrentMonitorStatus(MonitorStatus key, boolean isSupported) {
        _record.getCURMONITORSTATUS().put(key.getType(), isSupported);
    }

    ReportVehicleIdRecord getRecord() {
        return _record;
    }
}
