/*
 * Builds the Avro trip summary record piece by piece, with each setter writing the matching record
 * field. Readings are converted with the unit enum's convertToDefault, and timestamps are
 * formatted through Utils. Telemetry and GPS data come from the other builders' map and records.
 * Harsh and idling events are built with the nested HarshEvent and IdlingEvent classes and
 * appended through the add methods. The finished record is read back through the package-level
 * getRecord.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportTripHarshEventsRecord;
import io.moj.m4m.avro.ReportTripIdlingEventsRecord;
import io.moj.m4m.avro.ReportVehicleTripRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.HarshEventType;
import io.moj.m4m.java.model.enums.AccelerometerUnit;
import io.moj.m4m.java.model.enums.DistanceUnit;
import io.moj.m4m.java.model.enums.DurationUnit;
import io.moj.m4m.java.model.enums.FuelEfficiencyUnit;
import io.moj.m4m.java.model.enums.LiquidVolumeRateUnit;
import io.moj.m4m.java.model.enums.PercentageUnit;
import io.moj.m4m.java.model.enums.RpmUnit;
import io.moj.m4m.java.model.enums.SpeedUnit;

import java.util.LinkedList;

public class TripSummaryReport {
    /**
     * Created once per report and filled in place, so every setter writes into this same instance.
     */
    private final ReportVehicleTripRecord _record = new ReportVehicleTripRecord();

    /**
     * Installs empty lists for both event fields so the add and clear methods have lists to work
     * on from the start.
     */
    public TripSummaryReport() {
        _record.setHARSHEVENTS(new LinkedList<>());
        _record.setIDLINGEVENTS(new LinkedList<>());
    }

    public void setDeviceTime(long deviceTime) {
        _record.setDEVTIME(Utils.getFormattedTime(deviceTime));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    /**
     * Attaches the map returned by getTelemetry. A null Telemetry throws NullPointerException
     * here, as do null GPS arguments in the setters below.
     */
    public void setTelemetry(Telemetry telemetry) {
        _record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setStartTime(long timestamp){
        _record.setSTARTTIME(Utils.getFormattedTime(timestamp));
    }

    public void setEndTime(long timestamp){
        _record.setENDTIME(Utils.getFormattedTime(timestamp));
    }

    /**
     * Duration and total duration are separate fields, and both go through the same conversion to
     * the unit's default.
     */
    public void setDuration(double value, DurationUnit durationUnit){
        _record.setDURATION(durationUnit.convertToDefault(value));
    }

    public void setTotalDuration(double value, DurationUnit durationUnit){
        _record.setTOTALDURATION(durationUnit.convertToDefault(value));
    }

    public void setStartGpsTelemetry(GpsTelemetry gpsTelemetry){
        _record.setSTARTGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setEndGpsTelemetry(GpsTelemetry gpsTelemetry){
        _record.setENDGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setStartVirtualOdometer(double value, DistanceUnit odometerUnit){
        _record.setSTARTVIRTODO(odometerUnit.convertToDefault(value));
    }

    public void setEndVirtualOdometer(double value, DistanceUnit odometerUnit){
        _record.setENDVIRTODO(odometerUnit.convertToDefault(value));
    }

    public void setStartRealOdometer(double value, DistanceUnit odometerUnit){
        _record.setSTARTREALODO(odometerUnit.convertToDefault(value));
    }

    public void setEndRealOdometer(double value, DistanceUnit odometerUnit){
        _record.setENDREALODO(odometerUnit.convertToDefault(value));
    }

    public void setVirtualTravelledDistance(double value, DistanceUnit distanceUnit){
        _record.setVIRTDISTANCE(distanceUnit.convertToDefault(value));
    }

    public void setRealTravelledDistance(double value, DistanceUnit distanceUnit){
        _record.setREALDISTANCE(distanceUnit.convertToDefault(value));
    }

    public void setTotalVirtualTravelledDistance(double value, DistanceUnit distanceUnit){
        _record.setVIRTTOTALDISTANCE(distanceUnit.convertToDefault(value));
    }

    public void setTotalRealTravelledDistance(double value, DistanceUnit distanceUnit){
        _record.setREALTOTALDISTANCE(distanceUnit.convertToDefault(value));
    }

    /**
     * The converted volume is cast to int, which drops the fraction toward zero: a converted 12.9
     * is stored as 12 and -0.5 as 0. The consumption setters below truncate the same way.
     */
    public void setStartFuelVolume(double value, LiquidVolumeRateUnit fuelVolumeUnit){
        _record.setSTARTFUELVOL((int) fuelVolumeUnit.convertToDefault(value));
    }

    public void setEndFuelVolume(double value, LiquidVolumeRateUnit fuelVolumeUnit){
        _record.setENDFUELVOL((int) fuelVolumeUnit.convertToDefault(value));
    }

    /**
     * Fuel level stays a double, unlike the volume and consumption values, which are cast to int.
     */
    public void setStartFuelLevel(double value, PercentageUnit fuelLevelUnit){
        _record.setSTARTFUELLEVEL(fuelLevelUnit.convertToDefault(value));
    }

    public void setEndFuelLevel(double value, PercentageUnit fuelLevelUnit){
        _record.setENDFUELLEVEL(fuelLevelUnit.convertToDefault(value));
    }

    public void setFuelConsumption(double value, LiquidVolumeRateUnit fuelVolumeUnit){
        _record.setFUELCONSUMPTION((int) fuelVolumeUnit.convertToDefault(value));
    }

    public void setTotalFuelConsumption(double value, LiquidVolumeRateUnit fuelVolumeUnit){
        _record.setTOTALFUELCONSUMPTION((int) fuelVolumeUnit.convertToDefault(value));
    }

    public void setVirtualFuelEfficiency(double value, FuelEfficiencyUnit fuelEfficiencyUnit) {
        _record.setVIRTFUELEFFICIENCY(fuelEfficiencyUnit.convertToDefault(value));
    }

    public void setRealFuelEfficiency(double value, FuelEfficiencyUnit fuelEfficiencyUnit) {
        _record.setREALFUELEFFICIENCY(fuelEfficiencyUnit.convertToDefault(value));
    }

    public void setAverageFuelEfficiency(double value, FuelEfficiencyUnit fuelEfficiencyUnit) {
        _record.setAVGFUELEFFICIENCY(fuelEfficiencyUnit.convertToDefault(value));
    }

    /**
     * Appends the record that the item's getRecord returns, which is the item's own field. The
     * list keeps insertion order and accepts the same item more than once.
     */
    public void addHarshEventItem(TripSummaryReport.HarshEvent item) {
        _record.getHARSHEVENTS().add(item.getRecord());
    }

    public void addIdlingEventItem(TripSummaryReport.IdlingEvent item) {
        _record.getIDLINGEVENTS().add(item.getRecord());
    }

    /**
     * Empties both event lists but keeps the lists themselves and every other field, so the report
     * can be refilled with new events.
     */
    public void clearEvents() {
        _record.getHARSHEVENTS().clear();
        _record.getIDLINGEVENTS().clear();
    }

    public void setIdlingTotalFuelConsumption(double value, LiquidVolumeRateUnit fuelConsumptionUnit) {
        _record.setIDLINGFUELCONSUMPTION((int) fuelConsumptionUnit.convertToDefault(value));
    }

    public void setMaxSpeed(double value, SpeedUnit speedUnit) {
        _record.setMAXSPEED(speedUnit.convertToDefault(value));
    }

    public void setMaxRPM(double value, RpmUnit rpmUnit) {
        _record.setMAXRPM(rpmUnit.convertToDefault(value));
    }

    /**
     * Package-private, so only classes in this package read the built record. It returns the field
     * itself.
     */
    ReportVehicleTripRecord getRecord() {
        return _record;
    }

    /**
     * Builds one idling entry: both timestamps are formatted through Utils, and the duration is
     * converted to the duration unit's default.
     */
    public static class IdlingEvent {
        private final ReportTripIdlingEventsRecord _record = new ReportTripIdlingEventsRecord();

        public void setIdlingStartTime(long eventTime) {
            _record.setIDLINGSTARTTIME(Utils.getFormattedTime(eventTime));
        }

        public void setIdlingEndTime(long eventTime) {
            _record.setIDLINGENDTIME(Utils.getFormattedTime(eventTime));
        }

        public void setIdlingDuration(double duration, DurationUnit durationUnit) {
            _record.setIDLINGDURATION(durationUnit.convertToDefault(duration));
        }

        public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
            _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
        }

        ReportTripIdlingEventsRecord getRecord() {
            return _record;
        }
    }

    /**
     * Builds one harsh entry: the type is stored via getValue, the time is formatted, and the
     * force is converted and then cast to int, so a converted 2.7 becomes 2.
     */
    public static class HarshEvent {
        private final ReportTripHarshEventsRecord _record = new ReportTripHarshEventsRecord();

        public void setEventType(HarshEventType harshEventType) {
            _record.setEVENTTYPE(harshEventType.getValue());
        }

        public void setEventTime(long eventTime) {
            _record.setEVENTTIME(Utils.getFormattedTime(eventTime));
        }

        public void setForce(double force, AccelerometerUnit accelerometerUnit) {
            _record.setFORCE((int) accelerometerUnit.convertToDefault(force));
        }

        ReportTripHarshEventsRecord getRecord() {
            return _record;
        }
    }
}
