/*
 * Builds a Bluetooth status report record. Mode settings are packed into one-byte BYTE values.
 * Lists of profile and service types go through the two mappers into the forms the record expects.
 * Package code reads the finished record through getRecord.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.BYTE;
import io.moj.m4m.avro.ReportBluetoothRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.BleProfileType;
import io.moj.m4m.java.messaging.constant.enums.BluetoothModeType;
import io.moj.m4m.java.messaging.constant.enums.ServiceSupportType;
import io.moj.m4m.java.messaging.receive.map.BleProfilleTypeMapper;
import io.moj.m4m.java.messaging.receive.mapper.ServiceSupportMapper;

import java.util.List;

public class BluetoothReport {

    private final ReportBluetoothRecord _record;

    private final Mapper<List<ServiceSupportType>, List<Integer>> serviceSupportMapper
            = new ServiceSupportMapper();
    private final Mapper<List<BleProfileType>, List<CharSequence>> bleProfileMapper
            = new BleProfilleTypeMapper();

    public BluetoothReport() {
        _record = new ReportBluetoothRecord();
    }

    public void setDeviceTime(long timeInSeconds) {
        _record.setDEVTIME(Utils.getFormattedTime(timeInSeconds));
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setTelemetry(Telemetry telemetry) {
        _record.setTELEMETRY(telemetry.getTelemetry());
    }

    public void setNameAndStatus(String name, boolean status) {
        // Name and status are always set together, and a null name is passed through unchecked.
        _record.setBTNAME(name);
        _record.setBTSTATUS(status);
    }

    public void setSupportedModes(BluetoothModeType bluetoothMode) {
        // The mode's value fills a single-element array, which becomes the content of the BYTE
        // record field.
        byte[] val = new byte[1];
        val[0] = bluetoothMode.getValue();
        BYTE b = new BYTE();
        b.bytes(val);
        _record.setBLEMODESUPPORT(b);
    }

    public void setEnabledModes(BluetoothModeType bluetoothMode, List<BleProfileType> profileType) {
        byte[] val = new byte[1];
        val[0] = bluetoothMode.getValue();
        BYTE b = new BYTE();
        b.bytes(val);
        // The enabled mode and the profile list are set in one call. The profiles become a list of
        // character sequences through the profile mapper.
        _record.setBLEMODEENABLED(b);
        _record.setBLEPROFILESUPPORTED(bleProfileMapper.map(profileType));
    }

    public void setSupportedServices(List<ServiceSupportType> supportedServices) {
        // Services are stored as their integer values, in the given order.
        _record.setBLESERVICESSUPPORTED(serviceSupportMapper.map(supportedServices));
    }

    ReportBluetoothRecord getRecord() {
        return _record;
    }

}
