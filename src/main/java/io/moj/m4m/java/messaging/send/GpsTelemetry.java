/*
 * Builds a GPS telemetry record that report and message classes attach to their own records. Times
 * are formatted from seconds. Speed, altitude and heading are converted to default units as they
 * are set.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.GpsTelemetryRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.constant.enums.GpsFixStatus;
import io.moj.m4m.java.model.enums.DistanceUnit;
import io.moj.m4m.java.model.enums.HeadingUnit;
import io.moj.m4m.java.model.enums.SpeedUnit;

public class GpsTelemetry {

    private final GpsTelemetryRecord _record;

    public GpsTelemetry() {
        _record = new GpsTelemetryRecord();
    }

    public void setFix(long gpsFixTime, GpsFixStatus gpsFixStatus) {
        // Fix time and status are always set together, and the time is formatted from seconds.
        _record.setGPSFIXTIME(Utils.getFormattedTime(gpsFixTime));
        _record.setGPSFIXSTATUS(gpsFixStatus.getValue());
    }

    public void setLatLong(double gpsLatitude, double gpsLongitude) {
        _record.setGPSLAT(gpsLatitude);
        _record.setGPSLON(gpsLongitude);
    }

    public void setSpeed(double speed, SpeedUnit speedUnit) {
        _record.setGPSSPEED(speedUnit.convertToDefault(speed));
    }

    public void setAltitude(double incomingDistance, DistanceUnit distanceUnit) {
        this._record.setGPSALT(distanceUnit.convertToDefault(incomingDistance));
    }

    public void setHeading(double gpsHeading, HeadingUnit headingUnit) {
        _record.setGPSHEADING(headingUnit.convertToDefault(gpsHeading));
    }

    /**
     * The integer dilution values and the double accuracy values go to separate fields: hdop and
     * vdop to the dilution fields, gpsHdop and gpsVdop to the accuracy fields.
     */
    public void setSatelliteData(int numSatellites, int hdop, int vdop, int pdop, double gpsHdop, double gpsVdop) {
        _record.setGPSNUMSAT(numSatellites);
        _record.setGPSHDOP(hdop);
        _record.setGPSVDOP(vdop);
        _record.setGPSPDOP(pdop);

        _record.setGPSHACC(gpsHdop);
        _record.setGPSVACC(gpsVdop);
    }

    public void setLockLost(long timeInSeconds, double lostDuration) {
        // The lost-lock time is formatted from seconds, while the duration is stored as given.
        _record.setGPSLOSTLOCKTIME(Utils.getFormattedTime(timeInSeconds));
        _record.setGPSLOSTLOCKDURATION(lostDuration);
    }

    GpsTelemetryRecord getRecord() {
        return _record;
    }

}
