/*
 * Wraps a DeviceToServerReportRecord, a device-to-server message that can carry any mix of the
 * package's report builders. Each setter stores one report's inner record in its own slot, and
 * slots never set keep the record's defaults. Unlike OnDemandTelemetryResponse it has no id,
 * device time or acknowledgment of its own. After filling, encode turns it into bytes in the
 * chosen format.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerReportRecord;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

public class ReportMessage implements Encodable {
    private final DeviceToServerReportRecord _record = new DeviceToServerReportRecord();

    public void setIdReport(IdReport idrpt) {
        // Stores the report's live record, so changes made to the IdReport later still show in
        // this message.
        this._record.setIDRPT(idrpt.getRecord());
    }

    public void setNetworkConnectivityReport(NetworkConnectivityReport nwconnrpt) {
        this._record.setNWCONNRPT(nwconnrpt.getRecord());
    }

    public void setMessageStatisticReport(MessageStatisticReport msgstatrpt) {
        this._record.setMSGSTATRPT(msgstatrpt.getRecord());
    }

    public void setErrorReport(ErrorReport errorrpt) {
        this._record.setERRORRPT(errorrpt.getRecord());
    }

    public void setWifiHotspotStatisticsReport(WIFIHotspotStatisticsReport wifistatrpt) {
        this._record.setWIFISTATRPT(wifistatrpt.getRecord());
    }

    public void setBluetoothReport(BluetoothReport btstatrpt) {
        this._record.setBTSTATRPT(btstatrpt.getRecord());
    }

    public void setSmsReport(SMSReport smsrpt) {
        this._record.setSMSRPT(smsrpt.getRecord());
    }

    public void setGpsStatusReport(GpsStatusReport gpsstatusrpt) {
        this._record.setGPSSTATUSRPT(gpsstatusrpt.getRecord());
    }

    public void setDeviceCapabilityReport(DeviceCapabilityReport devcaprpt) {
        this._record.setDEVCAPRPT(devcaprpt.getRecord());
    }

    public void setAccelerometerReport(AccelerometerReport acclrpt) {
        this._record.setACCLDATARPT(acclrpt.getRecord());
    }

    public void setVehicleIdentificatorReport(VehicleIdentificationReport vehidrpt) {
        this._record.setVEHIDRPT(vehidrpt.getRecord());
    }

    public void setDtcReport(VehicleDtcReport vehicleDtcRprt) {
        this._record.setVEHDTCRPT(vehicleDtcRprt.getRecord());
    }

    public void setTrimSummaryReport(TripSummaryReport vehicleTripRpt) {
        this._record.setVEHTRIPRPT(vehicleTripRpt.getRecord());
    }

    /**
     * Encodes the data to binary array.
     *
     * @param format The serialization format type.
     * @return Binary array.
     */
    @Override
    public byte[] encode(M4MSerializationFormat format) {
        // Passes the record together with its class and schema to EncodingUtils in the chosen
        // format; only slots set before this call are encoded.
        return EncodingUtils.encode(this._record, DeviceToServerReportRecord.class, DeviceToServerReportRecord.getClassSchema(), format);
    }

    public void setActivityReport(PetActivityReport actrpt) {
        // Fills the pet-activity slot like the other report setters; it appears after encode only
        // by position in the class.
        this._record.setPTACTIVITYRPT(actrpt.getRecord());
    }
}
