/*
 * Builds the device's reply to an on-demand telemetry request and turns it into bytes. The reply
 * carries the request's GUID, device time, acknowledgment code and telemetry. It can also carry
 * any mix of the package's report builders. Each report setter stores that report's inner record
 * in its own slot, and unset slots are left as the record's defaults. Callers fill what they need
 * and then call encode, which passes the record, its class and its schema to EncodingUtils in the
 * requested format.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerOnDemandTelemetryResponseRecord;
import io.moj.m4m.avro.GUID;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

public class OnDemandTelemetryResponse implements Encodable {
    private final DeviceToServerOnDemandTelemetryResponseRecord _record = new DeviceToServerOnDemandTelemetryResponseRecord();

    public void setId(GUID id) {
        this._record.setID(id);
    }

    public void setDeviceTime(long devTime) {
        this._record.setDEVTIME(Utils.getFormattedTime(devTime));
    }

    public void setAcknowledgmentCode(AcknowledgmentType acktype) {
        // Stores the enum's getValue() result rather than the enum.
        this._record.setACKTYPE(acktype.getValue());
    }

    public void setGpsTelemetry(GpsTelemetry gpstelemetry) {
        this._record.setGPSTELEMETRY(gpstelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        this._record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setIdReport(IdReport idrpt) {
        // Each report setter below takes the report's live record through getRecord. Filling the
        // report before or after this call both affect the same object, and a second call replaces
        // the slot.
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
        // Takes a TripSummaryReport and stores its record in the VEHTRIPRPT slot.
        this._record.setVEHTRIPRPT(vehicleTripRpt.getRecord());
    }

    public void setActivityReport(PetActivityReport actrpt) {
        this._record.setPTACTIVITYRPT(actrpt.getRecord());
    }

    /**
     * Encodes the data to binary array.
     *
     * @param format The serialization format type.
     * @return Binary array.
     */
    @Override
    public byte[] encode(M4MSerializationFormat format) {
        // Encodes whatever has been set up to now. Its output depends on EncodingUtils and on the
        // chosen M4MSerializationFormat, and the class and schema arguments must match the
        // record's type.
        return EncodingUtils.encode(this._record, DeviceToServerOnDemandTelemetryResponseRecord.class, DeviceToServerOnDemandTelemetryResponseRecord.getClassSchema(), format);
    }
}
