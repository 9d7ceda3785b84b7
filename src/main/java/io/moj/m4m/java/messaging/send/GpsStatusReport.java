/*
 * Builds a GPS status report record with the device time, telemetry, an overall status flag and a
 * list of per-satellite entries. Each SatelliteData holds one satellite's number, status, signal
 * strength and azimuth. setSatelliteReport appends an entry unless the list has reached the cap.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportGpsStatusRecord;
import io.moj.m4m.avro.ReportSatelliteDataRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.model.enums.SignalStrengthUnit;

import java.util.LinkedList;

public class GpsStatusReport {

    /**
     * This caps the number of stored satellite entries. Further entries are ignored rather than
     * rejected.
     */
    private static final int MAX_SATELLITE_ITEMS = 16;

    private final ReportGpsStatusRecord _record;

    public GpsStatusReport() {
        _record = new ReportGpsStatusRecord();
        _record.setSATTELITEDATA(new LinkedList<ReportSatelliteDataRecord>());
    }

    public void setDeviceTime(long timeInSeconds) {
        _record.setDEVTIME(Utils.getFormattedTime(timeInSeconds));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        _record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setStatus(boolean status) {
        _record.setSTATUS(status);
    }

    public void setSatelliteReport(SatelliteData satellite) {
        // With 16 entries already stored, a 17th call leaves the list unchanged and gives the
        // caller no signal.
        if (_record.getSATTELITEDATA().size() < MAX_SATELLITE_ITEMS) {
            _record.getSATTELITEDATA().add(satellite.getRecord());
        }
    }

    ReportGpsStatusRecord getRecord() {
        return _record;
    }

    public static class SatelliteData {

        private final ReportSatelliteDataRecord _record;

        public SatelliteData() {
            _record = new ReportSatelliteDataRecord();
        }

        public void setIdentificationNumber(int number) {
            _record.setPRN(number);
        }

        public void setStatus(boolean status) {
            _record.setSTATUS(status);
        }

        public void setSignalStrength(double signalStr, SignalStrengthUnit signalStrUnit) {
            // The given unit converts the signal strength to the default unit before it is stored.
            _record.setSNR(signalStrUnit.convertToDefault(signalStr));
        }

        public void setAzimuth(double azimuth) {
            _record.setAZIMUTH(azimuth);
        }

        ReportSatelliteDataRecord getRecord() {
            return _record;
        }
    }

}
