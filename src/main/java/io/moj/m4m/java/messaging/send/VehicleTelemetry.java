/*
 * Collects vehicle readings into the telemetry map inherited from Telemetry, one entry per
 * reading, keyed by each TelemetryType constant's getType() result. Measured quantities arrive
 * with a unit and go through that unit's convertToDefault before storage, so the map holds each
 * one in its unit type's default unit whatever unit the caller used. Flags, counts and the
 * indicator word go in unchanged, and enum statuses are stored as their getValue() result rather
 * than as enum constants. Setters can be called in any order, and each call writes only its own
 * keys.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.java.messaging.constant.enums.EngineOilLevelWarningStatus;
import io.moj.m4m.java.messaging.constant.enums.IgnitionType;
import io.moj.m4m.java.messaging.constant.enums.SeatBeltStatus;
import io.moj.m4m.java.messaging.constant.enums.TelemetryType;
import io.moj.m4m.java.messaging.constant.enums.TireStatus;
import io.moj.m4m.java.model.enums.AirFlowRateUnit;
import io.moj.m4m.java.model.enums.CurrentUnit;
import io.moj.m4m.java.model.enums.DistanceUnit;
import io.moj.m4m.java.model.enums.DurationUnit;
import io.moj.m4m.java.model.enums.LiquidVolumeRateUnit;
import io.moj.m4m.java.model.enums.PercentageUnit;
import io.moj.m4m.java.model.enums.PressureUnit;
import io.moj.m4m.java.model.enums.RpmUnit;
import io.moj.m4m.java.model.enums.SpeedUnit;
import io.moj.m4m.java.model.enums.TemperatureUnit;
import io.moj.m4m.java.model.enums.VoltageUnit;
import io.moj.m4m.java.model.enums.VolumeUnit;

/**
 * Adds no state of its own; every setter writes into the inherited telemetry field, which other
 * reports read back through getTelemetry(), as WIFIHotspotStatisticsReport.setTelemetry does.
 */
public class VehicleTelemetry extends Telemetry {

    /**
     * The unit must not be null: convertToDefault is called on it, so a null unit throws
     * NullPointerException before anything is stored, and the same holds for every unit-taking
     * setter below.
     */
    public void setVehicleSpeed(double value, SpeedUnit unit) {
        telemetry.put(TelemetryType.VEH_SPEED.getType(), unit.convertToDefault(value));
    }

    public void setRpm(double value, RpmUnit unit) {
        telemetry.put(TelemetryType.VEH_RPM.getType(), unit.convertToDefault(value));
    }

    /**
     * Boolean flags such as this one are stored as given, with no conversion.
     */
    public void setMilStatus(boolean enabled) {
        telemetry.put(TelemetryType.VEH_MIL_STATUS.getType(), enabled);
    }

    /**
     * Counts go in as the int given, with no range check, so negative values are stored too.
     */
    public void setDtcCount(int count) {
        telemetry.put(TelemetryType.VEH_DTC_COUNT.getType(), count);
    }

    /**
     * Stores type.getValue(), not the enum constant itself; a null type throws
     * NullPointerException and nothing is written.
     */
    public void setIgnitionType(IgnitionType type) {
        telemetry.put(TelemetryType.VEH_IGNITION_TYPE.getType(), type.getValue());
    }

    /**
     * Virtual and real odometer readings use separate keys, so both can be present in one message.
     */
    public void setVirtualOdometerValue(double value, DistanceUnit unit) {
        telemetry.put(TelemetryType.VEH_VIRT_ODO.getType(), unit.convertToDefault(value));
    }

    public void setRealOdometerValue(double value, DistanceUnit unit) {
        telemetry.put(TelemetryType.VEH_REAL_ODO.getType(), unit.convertToDefault(value));
    }

    /**
     * Percentages also pass through convertToDefault, so callers may supply them in whichever
     * PercentageUnit they measured in.
     */
    public void setEngineLoadValue(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_ENGINE_LOAD.getType(), unit.convertToDefault(value));
    }

    public void setCoolantTemperatore(double value, TemperatureUnit unit) {
        telemetry.put(TelemetryType.VEH_COOLANT_TEMP.getType(), unit.convertToDefault(value));
    }

    public void setThrottlePosition(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_THROTTLE_POS.getType(), unit.convertToDefault(value));
    }

    public void setFuelPressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_FUEL_PRESSURE.getType(), unit.convertToDefault(value));
    }

    public void setFuelVolume(double value, VolumeUnit unit) {
        telemetry.put(TelemetryType.VEH_FUEL_VOL.getType(), unit.convertToDefault(value));
    }

    public void setFuelLevel(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_FUEL_LEVEL.getType(), unit.convertToDefault(value));
    }

    public void setImaPressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_IMA_PRESSURE.getType(), unit.convertToDefault(value));
    }

    public void setIntakeAirTemperature(double value, TemperatureUnit unit) {
        telemetry.put(TelemetryType.VEH_INTAKE_AIR_TEMP.getType(), unit.convertToDefault(value));
    }

    public void setMasAirFlowRate(double value, AirFlowRateUnit unit) {
        telemetry.put(TelemetryType.VEH_MAF_AIR_FLOW.getType(), unit.convertToDefault(value));
    }

    public void setRunTime(double value, DurationUnit unit) {
        telemetry.put(TelemetryType.VEH_RUN_TIME.getType(), unit.convertToDefault(value));
    }

    public void setDistanceSinceMil(double value, DistanceUnit unit) {
        telemetry.put(TelemetryType.VEH_DIST_SINCE_MIL.getType(), unit.convertToDefault(value));
    }

    public void setFuelRailPressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_FUEL_RAIL_PRESSURE.getType(), unit.convertToDefault(value));
    }

    /**
     * Gauge pressure has its own key, separate from the value stored by setFuelRailPressure,
     * though both go through the same PressureUnit conversion.
     */
    public void setFuelRailGaugePressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_FUEL_RAIL_GAUGE_PRESSURE.getType(), unit.convertToDefault(value));
    }

    /**
     * Unlike the neighbouring distance and time setters, this count takes no unit and is stored
     * unchanged.
     */
    public void setWarmUpsSinceDtcsAreCleared(int count) {
        telemetry.put(TelemetryType.VEH_WARMUPS_SINCE_DTC_CLEARED.getType(), count);
    }

    public void setDistanceSinceDtcsAreCleared(double value, DistanceUnit unit) {
        telemetry.put(TelemetryType.VEH_DIST_SINCE_DTC_CLEARED.getType(), unit.convertToDefault(value));
    }

    public void setEvaporativeSystemsVaporPressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_EVAP_VAPOR_PRESSURE.getType(), unit.convertToDefault(value));
    }

    public void setAbsoluteBarometricPressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_ABS_BARO_PRESSURE.getType(), unit.convertToDefault(value));
    }

    public void setControleModuleVoltage(double value, VoltageUnit unit) {
        telemetry.put(TelemetryType.VEH_CONTROL_VOLT.getType(), unit.convertToDefault(value));
    }

    public void setAbsoluteLoadValue(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_ABS_LOAD.getType(), unit.convertToDefault(value));
    }

    public void setRelativeThrottlePosition(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_REL_THROTTLE_POS.getType(), unit.convertToDefault(value));
    }

    public void setAmbientAirTemperature(double value, TemperatureUnit unit) {
        telemetry.put(TelemetryType.VEH_AMB_AIR_TEMP.getType(), unit.convertToDefault(value));
    }

    public void setTimeSinceMil(double value, DurationUnit unit) {
        telemetry.put(TelemetryType.VEH_TIME_SINCE_MIL.getType(), unit.convertToDefault(value));
    }

    public void setTimeSinceDtcsAreCleared(double value, DurationUnit unit) {
        telemetry.put(TelemetryType.VEH_TIME_SINCE_DTC_CLEARED.getType(), unit.convertToDefault(value));
    }

    /**
     * Battery voltage and current go under the VEH_HEV_BATT keys, apart from the VEH_CONTROL_VOLT
     * entry written by setControleModuleVoltage.
     */
    public void setBatteryVoltage(double value, VoltageUnit unit) {
        telemetry.put(TelemetryType.VEH_HEV_BATT_VOLTAGE.getType(), unit.convertToDefault(value));
    }

    public void setBatteryCurrent(double value, CurrentUnit unit) {
        telemetry.put(TelemetryType.VEH_HEV_BATT_CURRENT.getType(), unit.convertToDefault(value));
    }

    public void setHybridBatteryLife(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_HYBRID_BAT_LIFE.getType(), unit.convertToDefault(value));
    }

    public void setEngineOilTemperature(double value, TemperatureUnit unit) {
        telemetry.put(TelemetryType.VEH_ENGINE_OIL_TEMP.getType(), unit.convertToDefault(value));
    }

    public void setEngineOilLevelWarning(EngineOilLevelWarningStatus status) {
        telemetry.put(TelemetryType.VEH_ENGOIL_LEVEL_WARN.getType(), status.getValue());
    }

    public void setEngineOilLowPressureWarning(boolean enabled) {
        telemetry.put(TelemetryType.VEH_ENGOIL_PRESSURE_LOW_WARN.getType(), enabled);
    }

    /**
     * The only setter here that takes a LiquidVolumeRateUnit; the rate is converted to that unit
     * type's default before storage.
     */
    public void setEngineFuelRate(double value, LiquidVolumeRateUnit unit) {
        telemetry.put(TelemetryType.VEH_ENGINE_FUEL_RATE.getType(), unit.convertToDefault(value));
    }

    public void setEngineRequestedTorque(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_ENGINE_REQ_TORQUE.getType(), unit.convertToDefault(value));
    }

    public void setEngineActualTorque(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_ENGINE_ACT_TORQUE.getType(), unit.convertToDefault(value));
    }

    public void setEngineReferenceTorque(double value, PercentageUnit unit) {
        telemetry.put(TelemetryType.VEH_ENGINE_REF_TORQUE.getType(), unit.convertToDefault(value));
    }

    public void setTransmissionFluidTemperature(double value, TemperatureUnit unit) {
        telemetry.put(TelemetryType.VEH_TRANS_FL_TEMP.getType(), unit.convertToDefault(value));
    }

    public void setTransmissionFluidPressure(double value, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_TRANS_FL_PRESSURE.getType(), unit.convertToDefault(value));
    }

    /**
     * Parameters run front-left, rear-left, front-right, rear-right, unlike setTireStatus, which
     * takes left-front, right-front, left-rear, right-rear, so mixing up the two orders puts a
     * reading under the wrong wheel's key. All four values share one unit, and all four keys are
     * written on each call.
     */
    public void setTirePressure(double frontLeftValue, double rearLeftValue, double frontRightValue, double rearRightValue, PressureUnit unit) {
        telemetry.put(TelemetryType.VEH_TIRE_LF_PRESSURE.getType(), unit.convertToDefault(frontLeftValue));
        telemetry.put(TelemetryType.VEH_TIRE_LR_PRESSURE.getType(), unit.convertToDefault(rearLeftValue));
        telemetry.put(TelemetryType.VEH_TIRE_RF_PRESSURE.getType(), unit.convertToDefault(frontRightValue));
        telemetry.put(TelemetryType.VEH_TIRE_RR_PRESSURE.getType(), unit.convertToDefault(rearRightValue));
    }

    public void setTirePressureWaring(boolean enabled) {
        telemetry.put(TelemetryType.VEH_TIRE_PRESSURE_WARN.getType(), enabled);
    }

    /**
     * Writes six keys in the order lf, rf, lr, rr, lro, rro. Each status must be non-null; if one
     * is null, the keys before it are already written when the NullPointerException is thrown, so
     * for example a null rrStatus leaves lf, rf and lr updated.
     */
    public void setTireStatus(TireStatus lfStatus, TireStatus rfStatus, TireStatus lrStatus, TireStatus rrStatus, TireStatus lroStatus, TireStatus rroStatus) {
        telemetry.put(TelemetryType.VEH_TIRE_LF_STATUS.getType(), lfStatus.getValue());
        telemetry.put(TelemetryType.VEH_TIRE_RF_STATUS.getType(), rfStatus.getValue());
        telemetry.put(TelemetryType.VEH_TIRE_LR_STATUS.getType(), lrStatus.getValue());
        telemetry.put(TelemetryType.VEH_TIRE_RR_STATUS.getType(), rrStatus.getValue());
        telemetry.put(TelemetryType.VEH_TIRE_LRO_STATUS.getType(), lroStatus.getValue());
        telemetry.put(TelemetryType.VEH_TIRE_RRO_STATUS.getType(), rroStatus.getValue());
    }

    /**
     * The indicator word is stored as the raw long, with no decoding of its bits.
     */
    public void setVehicleIndicators(long indicators) {
        telemetry.put(TelemetryType.VEH_INDICATORS.getType(), indicators);
    }

    /**
     * The driver status is written before the passenger status, so a null passengerStatus still
     * leaves the driver entry stored.
     */
    public void setSeatbeltStatus(SeatBeltStatus driverStatus, SeatBeltStatus passengerStatus) {
        telemetry.put(TelemetryType.VEH_SEATBLT_STA_DRV.getType(), driverStatus.getValue());
        telemetry.put(TelemetryType.VEH_SEATBLT_STA_PASS.getType(), passengerStatus.getValue());
    }

    /**
     * The warning is a separate boolean key and is not derived from the two statuses above.
     */
    public void setSeatbeltWarning(boolean enabled) {
        telemetry.put(TelemetryType.VEH_SEATBLT_STA_WARN.getType(), enabled);
    }
}
