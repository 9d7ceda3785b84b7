/*
 * Builds an accelerometer report record to send from the device. Callers set the device time,
 * reason and capture frequency, then add one AccelerometerData per sample. Each sample wraps its
 * own record, which is appended to the report's list. Measurements are converted to default units
 * as they are set, and getRecord exposes the built record to other classes in this package.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportAccelerometerDataRecord;
import io.moj.m4m.avro.ReportAccelerometerRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.SentReasonType;
import io.moj.m4m.java.messaging.constant.enums.SubReasonType;
import io.moj.m4m.java.model.enums.AccelerationUnit;
import io.moj.m4m.java.model.enums.FrequencyUnit;

import java.util.LinkedList;

public class AccelerometerReport {

    private final ReportAccelerometerRecord _record;

    public AccelerometerReport() {
        _record = new ReportAccelerometerRecord();
        // The sample list starts empty, so addAccelerometerRecordItem can append without a null
        // check.
        _record.setACCLDATARECORDS(new LinkedList<ReportAccelerometerDataRecord>());
    }

    public void setDeviceTime(long timeInSeconds) {
        _record.setDEVTIME(Utils.getFormattedTime(timeInSeconds));
    }

    public void setSentReason(SentReasonType sentReasonType, SubReasonType subReasonType) {
        // The sent reason is stored as its value and the sub reason as its type code; either
        // null argument throws.
        _record.setREASON(sentReasonType.getValue());
        _record.setDEVSUBREASON(subReasonType.getType());
    }

    public void setCapturedFrequency(double frequency, FrequencyUnit frequencyUnit) {
        _record.setFREQ(frequencyUnit.convertToDefault(frequency));
    }

    /**
     * Each call overwrites the single report-wide sample interval, so the value from the last call
     * is kept. The sample's record is appended by reference, so later setter calls on that
     * AccelerometerData still change the report.
     */
    public void addAccelerometerRecordItem(int sampleInterval, AccelerometerData accelerometerData) {
        _record.setSAMPLEINT(sampleInterval);
        _record.getACCLDATARECORDS().add(accelerometerData.getRecord());
    }

    ReportAccelerometerRecord getRecord() {
        return _record;
    }

    /**
     * Holds one sample: event and collection times, three acceleration axes, and optional GPS and
     * general telemetry snapshots.
     */
    public static class AccelerometerData {

        private final ReportAccelerometerDataRecord _record;

        public AccelerometerData() {
            _record = new ReportAccelerometerDataRecord();
        }

        public void setEventTimestamp(long timeInSeconds) {
            _record.setACCLEVENTTIME(Utils.getFormattedTime(timeInSeconds));
        }

        public void setAcclTimestamp(long timeInSeconds) {
            _record.setACCLCOLLTIME(Utils.getFormattedTime(timeInSeconds));
        }

        /**
         * Each axis is converted by its own unit argument, so different axes may be given in
         * different units.
         */
        public void setForwardAccl(double forwardAccl, AccelerationUnit accelUnit) {
            _record.setFORWARDACCL(accelUnit.convertToDefault(forwardAccl));
        }

        public void setLateralAccl(double lateralAccl, AccelerationUnit accelUnit) {
            _record.setLATERALACCL(accelUnit.convertToDefault(lateralAccl));
        }

        public void setVerticalAccl(double verticalAccl, AccelerationUnit accelUnit) {
            _record.setVERTICALACCL(accelUnit.convertToDefault(verticalAccl));
        }

        public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
            _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
        }

        public void setTelemetry(Telemetry telemetry) {
            _record.setTELEMETRY(telemetry.getTelemetry());
        }

        ReportAccelerometerDataRecord getRecord() {
            return _record;
        }

    }

}
