/*
 * Collects device telemetry readings into one map that report builders attach as a whole. Each
 * setter turns its argument into a value and puts it under the key string that the matching
 * TelemetryType returns. The value comes from a unit enum, an enum's getValue or the Utils time
 * formatter, or is the argument unchanged. Calling a setter again for the same reading replaces
 * the earlier value, and readings never set are absent from the map. Reports read the map through
 * getTelemetry, and setTelemetryValues merges one instance into another.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.AlignedType;
import io.moj.m4m.java.messaging.constant.enums.ConnectivityType;
import io.moj.m4m.java.messaging.constant.enums.CrashAlgoErrorType;
import io.moj.m4m.java.messaging.constant.enums.PowerSourceType;
import io.moj.m4m.java.messaging.constant.enums.TelemetryType;
import io.moj.m4m.java.messaging.constant.enums.ZoneType;
import io.moj.m4m.java.model.enums.AccelerationUnit;
import io.moj.m4m.java.model.enums.AccelerometerUnit;
import io.moj.m4m.java.model.enums.IlluminanceUnit;
import io.moj.m4m.java.model.enums.PercentageUnit;
import io.moj.m4m.java.model.enums.SignalStrengthUnit;
import io.moj.m4m.java.model.enums.TemperatureUnit;
import io.moj.m4m.java.model.enums.VoltageUnit;

import java.util.HashMap;
import java.util.Map;

public class Telemetry {
    /**
     * Keyed by TelemetryType key strings. As a HashMap it keeps no entry order, and a later put
     * for the same key overwrites the earlier value.
     */
    protected final Map<CharSequence, Object> telemetry = new HashMap<>();

    /**
     * Like the other unit-taking setters, this normalizes the reading with the unit enum before
     * storing it, so each key holds one unit whatever unit the caller measured in. A null unit
     * throws NullPointerException before anything is stored.
     */
    public void setDeviceInternalBatteryVoltage(double value, VoltageUnit voltageUnit) {
        telemetry.put(TelemetryType.DEV_INT_BAT_VOLTAGE.getType(), voltageUnit.convertToDefault(value));
    }

    public void setDeviceInternalBatteryLevel(double value, PercentageUnit batteryLevelUnit) {
        telemetry.put(TelemetryType.DEV_INT_BAT_LEVEL.getType(), batteryLevelUnit.convertToDefault(value));
    }

    public void setDeviceExternalBatteryVoltage(double value, VoltageUnit voltageUnit) {
        telemetry.put(TelemetryType.DEV_EXT_BAT_VOLTAGE.getType(), voltageUnit.convertToDefault(value));
    }

    public void setAcclAlignStatus(AlignedType acclAlignStatus) {
        telemetry.put(TelemetryType.DEV_ACCL_ALIGN_STATUS.getType(), acclAlignStatus.getValue());
    }

    public void setAcclXForce(double value, AccelerometerUnit accelerometerUnit) {
        telemetry.put(TelemetryType.DEV_ACCL_X_FORCE.getType(), accelerometerUnit.convertToDefault(value));
    }

    public void setAcclYForce(double value, AccelerometerUnit accelerometerUnit) {
        telemetry.put(TelemetryType.DEV_ACCL_Y_FORCE.getType(), accelerometerUnit.convertToDefault(value));
    }

    public void setAcclZForce(double value, AccelerometerUnit accelerometerUnit) {
        telemetry.put(TelemetryType.DEV_ACCL_Z_FORCE.getType(), accelerometerUnit.convertToDefault(value));
    }

    public void setAcclMagnitude(double value, AccelerometerUnit accelerometerUnit) {
        telemetry.put(TelemetryType.DEV_ACCL_MAGNITUDE.getType(), accelerometerUnit.convertToDefault(value));
    }

    public void setAcceleration(double value, AccelerationUnit accelerationUnit) {
        telemetry.put(TelemetryType.DEV_ACCELERATION.getType(), accelerationUnit.convertToDefault(value));
    }

    /**
     * The check runs before the put, so a rejected name throws and leaves any earlier carrier name
     * in the map unchanged.
     */
    public void setNetworkCarrierName(String carrierName) throws RuntimeException {
        if (!Utils.isCarrierNameCorrect(carrierName)) {
            throw new RuntimeException("Network carrier name is not correct");
        }
        telemetry.put(TelemetryType.DEV_NW_CARRIER.getType(), carrierName);
    }

    public void setNetworkRoamingStatus(boolean networkRoamingStatus) {
        telemetry.put(TelemetryType.DEV_NW_CONN_ROAMING.getType(), networkRoamingStatus);
    }

    public void setNetworkConnectionType(ConnectivityType networkConnectionType) {
        telemetry.put(TelemetryType.DEV_NW_CONN_TYPE.getType(), networkConnectionType.getValue());
    }

    public void setNetworkConnectionSignalStrength(double value, SignalStrengthUnit signalStrengthUnit) {
        telemetry.put(TelemetryType.DEV_NW_CELL_SIG_STR.getType(), signalStrengthUnit.convertToDefault(value));
    }

    /**
     * Stores the string produced by Utils.getFormattedTime rather than the raw long.
     */
    public void setLastValidLocationFixTime(long lastValidLocationFixTime) {
        telemetry.put(TelemetryType.DEV_GPS_LAST_FIX_TIME.getType(), Utils.getFormattedTime(lastValidLocationFixTime));
    }

    /**
     * Unlike the setters above, this names the target unit explicitly and converts to degrees
     * Celsius. Humidity, moisture and illuminance below convert to percent and lux the same way.
     */
    public void setTemperature(float value, TemperatureUnit temperatureUnit) {
        telemetry.put(TelemetryType.DEV_TEMPERATURE.getType(), temperatureUnit.convertTo(TemperatureUnit.DEGREE_CELSIUS).convert(value));
    }

    public void setHumidity(float value, PercentageUnit percentageUnit) {
        telemetry.put(TelemetryType.DEV_HUMIDITY.getType(), percentageUnit.convertTo(PercentageUnit.PERCENT).convert(value));
    }

    public void setMoisture(float value, PercentageUnit percentageUnit) {
        telemetry.put(TelemetryType.DEV_MOISTURE.getType(), percentageUnit.convertTo(PercentageUnit.PERCENT).convert(value));
    }

    public void setIlluminance(float value, IlluminanceUnit illuminanceUnit) {
        telemetry.put(TelemetryType.DEV_AMB_LIGHT_LEVEL.getType(), illuminanceUnit.convertTo(IlluminanceUnit.LUX).convert(value));
    }

    public void setPowerSource(PowerSourceType powerSource) {
        telemetry.put(TelemetryType.DEV_POWER_SOURCE.getType(), powerSource.getValue());
    }

    /**
     * The three angles are stored as given, with no unit conversion, and the zone enum through its
     * getValue. All four keys are written in one call, overwriting any earlier orientation.
     */
    public void setOrientationParams(double azimuth, double pitch, double roll, ZoneType zoneType) {
        telemetry.put(TelemetryType.DEV_ORIENTATION_AZ.getType(), azimuth);
        telemetry.put(TelemetryType.DEV_ORIENTATION_PITCH.getType(), pitch);
        telemetry.put(TelemetryType.DEV_ORIENTATION_ROLL.getType(), roll);
        telemetry.put(TelemetryType.DEV_ZONE_TYPE.getType(), zoneType.getValue());
    }

    /**
     * Writes all five crash keys together: the counters as boxed Integers and the error as its
     * getValue.
     */
    public void setCrashData(int index, int status, int eventCounter, int frameCounter, CrashAlgoErrorType error) {
        telemetry.put(TelemetryType.DEV_CRASH_INDEX.getType(), index);
        telemetry.put(TelemetryType.DEV_CRASH_STATUS.getType(), status);
        telemetry.put(TelemetryType.DEV_CRASH_EVENT_COUNTER.getType(), eventCounter);
        telemetry.put(TelemetryType.DEV_CRASH_FRAME_COUNTER.getType(), frameCounter);
        telemetry.put(TelemetryType.DEV_CRASH_ERROR.getType(), error.getValue());
    }

    /**
     * Takes a boxed Boolean, so null can be stored as the value, which HashMap accepts.
     */
    public void setVinDecodeStatus(Boolean vinDecodeStatus) {
        telemetry.put(TelemetryType.DEV_CAN_DECODE_VIN.getType(), vinDecodeStatus);
    }

    public void setZoneAmount(int zoneAmount) {
        telemetry.put(TelemetryType.DEV_BLE_ZONE_NUMBER.getType(), zoneAmount);
    }

    /**
     * Copies every entry of the other instance into this map, and keys present in both end up with
     * the other's value. A null argument is ignored.
     */
    public void setTelemetryValues(Telemetry telemetry) {
        if (telemetry != null)
            getTelemetry().putAll(telemetry.getTelemetry());
    }

    /**
     * Returns the field itself, not a copy, so whoever holds the map sees later setter calls and
     * can also change this object's readings.
     */
    public Map<CharSequence, Object> getTelemetry() {
        return telemetry;
    }
}
