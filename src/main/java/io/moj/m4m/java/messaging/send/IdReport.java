/*
 * Collects a device's identity data into one ReportIdRecord that lives as long as this object. The
 * data covers device time, telemetry, hardware and firmware versions, serial number, IMEI, IMSI,
 * MSISDN, ICCID, and Wi-Fi and Bluetooth MAC addresses. Each setter writes straight into that
 * record, so a repeated call replaces the earlier value. ReportMessage and
 * OnDemandTelemetryResponse take the filled record through getRecord.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.ReportIdRecord;
import io.moj.m4m.java.Utils;

public class IdReport  {
    private final ReportIdRecord _record = new ReportIdRecord();

    public void setDeviceTime(long devTime) {
        // The raw long is not stored; Utils.getFormattedTime converts it first, and the converted
        // value goes into DEVTIME.
        this._record.setDEVTIME(Utils.getFormattedTime(devTime));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        this._record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        this._record.setTELEMETRY(telemetry.getTelemetry());
    }

    /**
     * All three version fields are written together, so changing one means passing the other two
     * again or they are overwritten.
     */
    public void setVersions(String hwver, String mcufwver, String modemfwver) {
        this._record.setHWVER(hwver);
        this._record.setMCUFWVER(mcufwver);
        this._record.setMODEMFWVER(modemfwver);
    }

    public void setSerialNumber(String serNum) {
        this._record.setSERNUM(serNum);
    }

    public void setIMEI(String imei) {
        this._record.setIMEI(imei);
    }

    public void setIMSI(String imsi) {
        this._record.setIMSI(imsi);
    }

    public void setMSISDN(String msisdn) {
        this._record.setMSISDN(msisdn);
    }

    public void setICCID(String iccid) {
        this._record.setICCID(iccid);
    }

    public void setWifiMacAddress(String wifimac) {
        this._record.setWIFIMAC(wifimac);
    }

    public void setBluetoohMacAddress(String btmac) {
        this._record.setBTMAC(btmac);
    }

    /**
     * Gets the inner avro record
     *
     * @return The inner avro record
     */
    ReportIdRecord getRecord() {
        // Returns the live record, not a copy, and is package-private so only classes in this
        // package can reach it.
        return this._record;
    }
}
