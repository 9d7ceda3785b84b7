/*
 * Builds the Avro DTC report record. Device time, GPS and telemetry are set on the outer builder,
 * and each diagnostic code is filled through a VehicleDtcCodeData and appended with addCodeItem.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportVehicleDtcCodeReportRecord;
import io.moj.m4m.avro.ReportVehicleDtcRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.DTCStatus;
import io.moj.m4m.java.messaging.constant.enums.DTCType;

import java.util.LinkedList;

public class VehicleDtcReport {
    private final ReportVehicleDtcRecord _record = new ReportVehicleDtcRecord();

    public VehicleDtcReport() {
        // Starts with an empty code list so addCodeItem can append without setup. Codes keep their
        // insertion order, and duplicates are kept.
        _record.setCODES(new LinkedList<>());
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

    public void addCodeItem(VehicleDtcCodeData model) {
        _record.getCODES().add(model.getRecord());
    }

    ReportVehicleDtcRecord getRecord() {
        return _record;
    }

    public static class VehicleDtcCodeData {
        private final ReportVehicleDtcCodeReportRecord _record = new ReportVehicleDtcCodeReportRecord();

        public void setStatus(DTCStatus status) {
            _record.setSTATUS(status.getValue());
        }

        public void setType(DTCType type) {
            _record.setTYPE(type.getValue());
        }

        /**
         * Stores the code string unchanged, with no format check.
         */
        public void setCode(String code) {
            _record.setCODE(code);
        }

        ReportVehicleDtcCodeReportRecord getRecord() {
            return _record;
        }
    }
}
