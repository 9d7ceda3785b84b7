/*
 * Builds one ReportNetworkWifiProximityRecord for a Wi-Fi hotspot report. Each setter writes one
 * field of a record created with the object, turning times into text through
 * Utils.getFormattedTime and passing data amounts and speeds through their unit's
 * convertToDefault. GPS data and telemetry are attached by taking the record or map those objects
 * expose, and the finished record is read back through the package-private getRecord.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportNetworkWifiProximityRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.model.enums.DataSpeedUnit;
import io.moj.m4m.java.model.enums.DataUnit;

public class WIFIHotspotStatisticsReport {

    /**
     * Created by the instance initializer, so each report owns exactly one record and setters need
     * no null check.
     */
    private final ReportNetworkWifiProximityRecord _record;

    {
        _record = new ReportNetworkWifiProximityRecord();
    }

    public void setDeviceTime(long time) {
        _record.setDEVTIME(Utils.getFormattedTime(time));
    }

    public void setGpsTelemetry(GpsTelemetry telemetry) {
        _record.setGPSTELEMETRY(telemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        _record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setSSID(String ssid) {
        _record.setSSID(ssid);
    }

    public void setMacAddress(String macAddress) {
        _record.setMAC(macAddress);
    }

    public void setStatus(boolean status) {
        _record.setSTATUS(status);
    }

    public void setRoamingStatus(boolean roamingStatus) {
        _record.setROAMINGSTATUS(roamingStatus);
    }

    public void setPublicIp(String publicIp) {
        _record.setPUBLICIP(publicIp);
    }

    public void setClientConnectionAmount(int amount) {
        _record.setNUMCLIENTS(amount);
    }

    /**
     * The converted double is cast to long, which drops any fraction toward zero: a converted
     * 1536.9 is stored as 1536. This writes DATARECV, a different field from TOTALDATARECV set by
     * setReceivedDataAmount.
     */
    public void setReceivedBytesAmount(long amount, DataUnit unit) {
        _record.setDATARECV((long) unit.convertToDefault(amount));
    }

    public void setSentBytesAmount(long amount, DataUnit unit) {
        _record.setDATASENT((long) unit.convertToDefault(amount));
    }

    public void setReceivingSpeed(double speed, DataSpeedUnit unit) {
        _record.setAVGRECVSPEED((long) unit.convertToDefault(speed));
    }

    public void setSendingSpeed(double speed, DataSpeedUnit unit) {
        _record.setAVGSENDSPEED((long) unit.convertToDefault(speed));
    }

    public void setCurrentReceivingSpeed(double speed, DataSpeedUnit unit) {
        _record.setCURRECVSPEED((long) unit.convertToDefault(speed));
    }

    public void setCurrentSendingSpeed(double speed, DataSpeedUnit unit) {
        _record.setCURSENDSPEED((long) unit.convertToDefault(speed));
    }

    public void setReceivedDataAmount(long amount, DataUnit unit) {
        _record.setTOTALDATARECV((long) unit.convertToDefault(amount));
    }

    public void setSentDataAmount(long amount, DataUnit unit) {
        _record.setTOTALDATASENT((long) unit.convertToDefault(amount));
    }

    /**
     * Returns the live record, not a copy, so later setter calls still change what a holder of it
     * sees.
     */
    ReportNetworkWifiProximityRecord getRecord() {
        return _record;
    }
}
