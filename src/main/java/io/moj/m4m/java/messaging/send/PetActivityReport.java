/*
 * Builds a ReportPetActivityRecord from device time, telemetry, the last report time and a list of
 * activities. The structure has three levels. PetTimingData holds one timed interval with start,
 * end, duration and step count. PetActivityData groups intervals under an activity type with a
 * total duration. The outer report lists the activities. Each level appends the live inner record
 * of the level below, and durations at both lower levels go through DurationUnit.convertToDefault.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportPetActivityDataRecord;
import io.moj.m4m.avro.ReportPetActivityRecord;
import io.moj.m4m.avro.ReportPetActivityTimingRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.ActivityType;
import io.moj.m4m.java.model.enums.DurationUnit;

import java.util.LinkedList;

public class PetActivityReport {
    private final ReportPetActivityRecord _record = new ReportPetActivityRecord();

    public PetActivityReport() {
        // Creates the activity list before any addActivityItem call, which appends to it and
        // cannot create it.
        this._record.setACTIVITIES(new LinkedList<ReportPetActivityDataRecord>());
    }

    public void setDeviceTime(long devtime) {
        this._record.setDEVTIME(Utils.getFormattedTime(devtime));
    }

    public void setGpsTelemetry(GpsTelemetry gpstelemetry) {
        this._record.setGPSTELEMETRY(gpstelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        this._record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setLastReportTime(long lastreporttime) {
        this._record.setLASTREPORTTIME(Utils.getFormattedTime(lastreporttime));
    }

    public void addActivityItem(PetActivityData activities) {
        // Appends in call order; the same activity can be added more than once.
        this._record.getACTIVITIES().add(activities.getRecord());
    }

    /**
     * Gets the inner avro record
     *
     * @return The inner avro record
     */
    ReportPetActivityRecord getRecord() {
        return this._record;
    }

    /**
     * One activity entry; its timing list starts empty and grows through addTimingItem.
     */
    public static class PetActivityData {
        private final ReportPetActivityDataRecord _record = new ReportPetActivityDataRecord();

        public PetActivityData() {
            this._record.setTIMING(new LinkedList<ReportPetActivityTimingRecord>());
        }

        public void setType(ActivityType type) {
            this._record.setTYPE(type.getValue());
        }

        public void setTotalDuration(double totalduration, DurationUnit durationUnit) {
            // Converts the given duration to the default unit; unlike the signal setters elsewhere
            // there is no narrowing cast, so the value stays double.
            this._record.setTOTALDURATION(durationUnit.convertToDefault(totalduration));
        }

        public void addTimingItem(PetTimingData timing) {
            this._record.getTIMING().add(timing.getRecord());
        }

        /**
         * Gets the inner avro record
         *
         * @return The inner avro record
         */
        ReportPetActivityDataRecord getRecord() {
            return this._record;
        }
    }

    public static class PetTimingData {
        private final ReportPetActivityTimingRecord _record = new ReportPetActivityTimingRecord();

        public void setStartTime(long starttime) {
            this._record.setSTARTTIME(Utils.getFormattedTime(starttime));
        }

        public void setEndTime(long endtime) {
            this._record.setENDTIME(Utils.getFormattedTime(endtime));
        }

        public void setDuration(double duration, DurationUnit durationUnit) {
            // Converted the same way as the total duration, so both duration levels share one
            // unit.
            this._record.setDURATION(durationUnit.convertToDefault(duration));
        }

        public void setStepCount(int stepcount) {
            this._record.setSTEPCOUNT(stepcount);
        }

        /**
         * Gets the inner avro record
         *
         * @return The inner avro record
         */
        ReportPetActivityTimingRecord getRecord() {
            return this._record;
        }
    }
}
