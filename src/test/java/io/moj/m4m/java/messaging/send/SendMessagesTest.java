package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerEventRecord;
import io.moj.m4m.avro.DeviceToServerReportRecord;
import io.moj.m4m.avro.ReportBluetoothRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.BleProfileType;
import io.moj.m4m.java.messaging.constant.enums.BluetoothModeType;
import io.moj.m4m.java.messaging.constant.enums.DTCStatus;
import io.moj.m4m.java.messaging.constant.enums.DTCType;
import io.moj.m4m.java.messaging.constant.enums.EventId;
import io.moj.m4m.java.messaging.constant.enums.GpsFixStatus;
import io.moj.m4m.java.messaging.constant.enums.SentReasonType;
import io.moj.m4m.java.messaging.constant.enums.ServiceSupportType;
import io.moj.m4m.java.messaging.constant.enums.SubReasonType;
import io.moj.m4m.java.messaging.constant.enums.TelemetryType;
import io.moj.m4m.java.model.enums.DistanceUnit;
import io.moj.m4m.java.model.enums.SpeedUnit;
import io.moj.m4m.java.model.enums.TemperatureUnit;
import io.moj.m4m.java.model.enums.VoltageUnit;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;
import org.apache.avro.util.Utf8;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class SendMessagesTest {

    private static final M4MSerializationFormat AVRO = M4MSerializationFormat.AVRO_BINARY;

    private static GpsTelemetry gps() {
        GpsTelemetry gps = new GpsTelemetry();
        gps.setLatLong(49.28, -123.12);
        gps.setAltitude(1, DistanceUnit.KILOMETERS);
        return gps;
    }

    private static Object telemetry(Map<CharSequence, Object> map, TelemetryType type) {
        return map.get(new Utf8(type.getType()));
    }

    @Test
    public void eventCarriesIdTimeFixAndTelemetry() {
        EventMessage event = new EventMessage(EventId.DEV_WK_TIMER);
        event.setDeviceTime(86400);
        event.setGpsTelemetry(gps());
        event.getTelemetry().setDeviceExternalBatteryVoltage(12.5, VoltageUnit.VOLTS);
        event.getTelemetry().setTemperature(212f, TemperatureUnit.DEGREE_FAHRENHEIT);

        DeviceToServerEventRecord record = EncodingUtils.decode(event.encode(AVRO), DeviceToServerEventRecord.class,
                DeviceToServerEventRecord.getClassSchema(), AVRO);
        assertEquals("DEV_WK_TIMER", record.getEVENTID().toString());
        assertEquals("1970-01-02T00:00:00Z", record.getDEVTIME().toString());
        assertEquals(49.28, record.getGPSTELEMETRY().getGPSLAT(), 0);
        assertEquals(1000.0, record.getGPSTELEMETRY().getGPSALT(), 1e-9);
        assertEquals(12500.0, (Double) telemetry(record.getTELEMETRY(), TelemetryType.DEV_EXT_BAT_VOLTAGE), 1e-9);
        assertEquals(100.0, (Double) telemetry(record.getTELEMETRY(), TelemetryType.DEV_TEMPERATURE), 1e-4);
    }

    @Test
    public void reportBundlesTheSubReportsThatWereSet() {
        IdReport id = new IdReport();
        id.setDeviceTime(0);
        id.setIMEI("356938035643809");

        BluetoothReport bluetooth = new BluetoothReport();
        bluetooth.setDeviceTime(0);
        bluetooth.setGpsTelemetry(gps());
        bluetooth.setSupportedModes(BluetoothModeType.CONNECTION_MODE);
        bluetooth.setEnabledModes(BluetoothModeType.ADVERTISING_MODE, Collections.singletonList(BleProfileType.BAS));
        bluetooth.setSupportedServices(Collections.singletonList(ServiceSupportType.GENERIC_ACCESS));

        VehicleDtcReport dtc = new VehicleDtcReport();
        dtc.setDeviceTime(0);
        dtc.setGpsTelemetry(gps());
        VehicleDtcReport.VehicleDtcCodeData code = new VehicleDtcReport.VehicleDtcCodeData();
        code.setCode("P0712");
        code.setStatus(DTCStatus.BEING_REPORTED_FIRST_TIME);
        code.setType(DTCType.PENDING_DTC);
        dtc.addCodeItem(code);

        ReportMessage report = new ReportMessage();
        report.setIdReport(id);
        report.setBluetoothReport(bluetooth);
        report.setDtcReport(dtc);

        DeviceToServerReportRecord record = EncodingUtils.decode(report.encode(AVRO), DeviceToServerReportRecord.class,
                DeviceToServerReportRecord.getClassSchema(), AVRO);
        assertEquals("356938035643809", record.getIDRPT().getIMEI().toString());
        ReportBluetoothRecord bt = record.getBTSTATRPT();
        assertEquals(2, bt.getBLEMODESUPPORT().bytes()[0]);
        assertEquals(1, bt.getBLEMODEENABLED().bytes()[0]);
        assertEquals("BAS", bt.getBLEPROFILESUPPORTED().get(0).toString());
        assertEquals(Arrays.asList(6144), bt.getBLESERVICESSUPPORTED());
        assertEquals("P0712", record.getVEHDTCRPT().getCODES().get(0).getCODE().toString());
        assertEquals(1, (int) record.getVEHDTCRPT().getCODES().get(0).getTYPE());
        assertNull(record.getNWCONNRPT());
    }

    @Test
    public void accelerometerReportTellsHarshUpwardsFromHarshLeftTurn() {
        AccelerometerReport accl = new AccelerometerReport();
        accl.setDeviceTime(0);
        accl.setSentReason(SentReasonType.DEVICE_TYPE_SPECIFIC, SubReasonType.HARSH_UPWARDS);
        ReportMessage report = new ReportMessage();
        report.setAccelerometerReport(accl);

        DeviceToServerReportRecord record = EncodingUtils.decode(report.encode(AVRO), DeviceToServerReportRecord.class,
                DeviceToServerReportRecord.getClassSchema(), AVRO);
        assertEquals(5, (int) record.getACCLDATARPT().getDEVSUBREASON());
    }

    @Test
    public void timesAreIsoUtcAndCarrierNamesMustHoldText() {
        Telemetry telemetry = new Telemetry();
        telemetry.setLastValidLocationFixTime(1500000000L);
        assertEquals("2017-07-14T02:40:00Z", telemetry.getTelemetry().get(TelemetryType.DEV_GPS_LAST_FIX_TIME.getType()));
        telemetry.setNetworkCarrierName("Carrier");
        for (String bad : new String[]{null, "", "  "}) {
            try {
                telemetry.setNetworkCarrierName(bad);
                fail("accepted " + bad);
            } catch (RuntimeException expected) {
                assertEquals("Carrier", telemetry.getTelemetry().get(TelemetryType.DEV_NW_CARRIER.getType()));
            }
        }
    }
}
