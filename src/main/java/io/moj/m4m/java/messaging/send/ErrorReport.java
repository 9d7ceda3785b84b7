/*
 * Builds an error report record. It holds the device time, telemetry snapshots and a list of
 * ErrorData items, each with a message, a timestamp and a severity. Items are appended in call
 * order, and package code reads the record through getRecord.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportErrorDataRecord;
import io.moj.m4m.avro.ReportErrorRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.ErrorSeverityType;

import java.util.LinkedList;

public class ErrorReport {

    private final ReportErrorRecord _record;

    public ErrorReport() {
        _record = new ReportErrorRecord();
        // Starting with an empty list lets addErrorItem append without a null check.
        _record.setERRORDATA(new LinkedList<ReportErrorDataRecord>());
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

    public void addErrorItem(ErrorData errorData) {
        // The item's record is added by reference, so later changes to that ErrorData still show
        // in the report.
        _record.getERRORDATA().add(errorData.getRecord());
    }

    ReportErrorRecord getRecord() {
        return _record;
    }

    public static class ErrorData {

        private final ReportErrorDataRecord _record;

        public ErrorData() {
            _record = new ReportErrorDataRecord();
        }

        public void setError(String error) {
            _record.setERROR(error);
        }

        public void setErrorTimestamp(long errorTimeStampInSeconds) {
            // Seconds are formatted by Utils before they are stored.
            _record.setERRORTIMESTAMP(Utils.getFormattedTime(errorTimeStampInSeconds));
        }

        public void setErrorSeverity(ErrorSeverityType errorSeverityType) {
            _record.setERRORSEV(errorSeverityType.getValue());
        }

        ReportErrorDataRecord getRecord() {
            return _record;
        }

    }

}
