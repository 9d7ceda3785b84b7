package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.DeviceToServerCommandExecutionResponseRecord;
import io.moj.m4m.avro.DeviceToServerOnDemandTelemetryResponseRecord;
import io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord;
import io.moj.m4m.avro.DeviceToServerRequestRecord;
import io.moj.m4m.avro.DeviceToServerWriteConfigurationResponseRecord;
import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord;
import io.moj.m4m.avro.ReportServerToDeviceResponseDataRecord;
import io.moj.m4m.avro.ServerToDeviceAcknowledgmentRecord;
import io.moj.m4m.avro.ServerToDeviceCommandExecutionRecord;
import io.moj.m4m.avro.ServerToDeviceOnDemandTelemetryRecord;
import io.moj.m4m.avro.ServerToDeviceReadConfigurationRecord;
import io.moj.m4m.avro.ServerToDeviceResponseRecord;
import io.moj.m4m.avro.ServerToDeviceWriteConfigurationRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;
import io.moj.m4m.java.messaging.constant.enums.CommandStatus;
import io.moj.m4m.java.messaging.constant.enums.CommandType;
import io.moj.m4m.java.messaging.constant.enums.ConfigurationParameterType;
import io.moj.m4m.java.messaging.constant.enums.IpType;
import io.moj.m4m.java.messaging.constant.enums.LightType;
import io.moj.m4m.java.messaging.constant.enums.OperationStatusCode;
import io.moj.m4m.java.messaging.constant.enums.ReportType;
import io.moj.m4m.java.messaging.constant.enums.RequestIdType;
import io.moj.m4m.java.messaging.constant.enums.RequestParameterType;
import io.moj.m4m.java.messaging.constant.enums.RequestStatus;
import io.moj.m4m.java.messaging.constant.enums.RequestType;
import io.moj.m4m.java.messaging.constant.enums.TelemetryType;
import io.moj.m4m.java.messaging.receive.map.ConfigurationParametersWrapper;
import io.moj.m4m.java.messaging.send.CommandExecutionResponse;
import io.moj.m4m.java.messaging.send.IdReport;
import io.moj.m4m.java.messaging.send.OnDemandTelemetryResponse;
import io.moj.m4m.java.messaging.send.ReadConfigurationResponse;
import io.moj.m4m.java.messaging.send.RequestMessage;
import io.moj.m4m.java.messaging.send.WriteConfigurationResponse;
import io.moj.m4m.java.model.enums.DurationUnit;
import io.moj.m4m.java.model.enums.VolumeUnit;
import org.apache.avro.Schema;
import org.apache.avro.util.Utf8;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Each test plays the server: it encodes the server's record, hands the bytes to the library and reads its answer. */
public class ServerMessagesTest {

    private static final GUID ID = new GUID(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});

    @SuppressWarnings("unchecked")
    private static <T> byte[] server(T record) {
        return EncodingUtils.encode(record, (Class<T>) record.getClass(), ((org.apache.avro.generic.GenericContainer) record).getSchema(), null);
    }

    private static <T> T decode(byte[] bytes, Class<T> cls, Schema schema) {
        return EncodingUtils.decode(bytes, cls, schema, null);
    }

    @Test
    public void answersReadConfiguration() {
        ReadConfigurationRequest request = new ReadConfigurationRequest(server(new ServerToDeviceReadConfigurationRecord(ID,
                Arrays.<Object>asList("DEV_WIFI_MAX_CLIENTS", "DEV_LOW_INT_BAT_THR"))));
        assertEquals(Arrays.asList(ConfigurationParameterType.DEV_WIFI_MAX_CLIENTS, ConfigurationParameterType.DEV_LOW_INT_BAT_THR),
                request.getParams());

        ReadConfigurationResponse response = new ReadConfigurationResponse();
        response.setId(request.getId());
        response.setDeviceTime(0);
        response.setAcknowledgmentCode(AcknowledgmentType.SUCCESS);
        response.putParamItem(request.getParams().get(0), Collections.<CharSequence>singletonList("8"));
        DeviceToServerReadConfigurationResponseRecord record = decode(response.encode(null),
                DeviceToServerReadConfigurationResponseRecord.class, DeviceToServerReadConfigurationResponseRecord.getClassSchema());
        assertEquals(ID, record.getID());
        assertEquals("8", record.getPARAMS().get(new Utf8("DEV_WIFI_MAX_CLIENTS")).get(0).toString());
    }

    @Test
    public void appliesWriteConfiguration() {
        Map<CharSequence, Object> params = new HashMap<>();
        params.put("DEV_WIFI_MAX_CLIENTS", 8L);
        params.put("DEV_WIFI_IP_MODE", 1L);
        params.put("DEV_LOW_INT_BAT_THR", 2.5);
        params.put("DEV_WIFI_SSID", "car");
        WriteConfigurationRequest request = new WriteConfigurationRequest(server(new ServerToDeviceWriteConfigurationRecord(ID, params)));
        ConfigurationParametersWrapper config = request.getParams();
        assertEquals(8, config.getMaxClients());
        assertEquals(IpType.STATIC, config.getIpMode());
        assertEquals(2.5, config.getInternalBatteryLowVoltage(VolumeUnit.LITRES), 0);
        assertEquals("car", config.getSSID());

        WriteConfigurationResponse.ConfigurationResponseParameters result = new WriteConfigurationResponse.ConfigurationResponseParameters();
        result.setStatus(Collections.singletonList(OperationStatusCode.OUT_OF_RANGE));
        result.setValues(Collections.<Object>singletonList(8L));
        WriteConfigurationResponse response = new WriteConfigurationResponse();
        response.setId(request.getId());
        response.setDeviceTime(0);
        response.setAcknowledgmentCode(AcknowledgmentType.SUCCESS);
        response.putParamItem(ConfigurationParameterType.DEV_WIFI_MAX_CLIENTS, result);
        DeviceToServerWriteConfigurationResponseRecord record = decode(response.encode(null),
                DeviceToServerWriteConfigurationResponseRecord.class, DeviceToServerWriteConfigurationResponseRecord.getClassSchema());
        assertEquals(Collections.singletonList(3), record.getPARAMS().get(new Utf8("DEV_WIFI_MAX_CLIENTS")).getSTATUS());
    }

    @Test
    public void answersOnDemandTelemetry() {
        List<CharSequence> kinds = Arrays.<CharSequence>asList("TELEMETRY", "REPORT");
        OnDemandTelemetryRequest request = new OnDemandTelemetryRequest(server(new ServerToDeviceOnDemandTelemetryRecord(ID, kinds,
                Collections.<CharSequence>singletonList("DEV_TEMPERATURE"), Collections.<CharSequence>singletonList("ID_RPT"))));
        assertEquals(Arrays.asList(RequestType.TELEMETRY, RequestType.REPORT), request.getRequestTypes());
        assertEquals(Collections.singletonList(TelemetryType.DEV_TEMPERATURE), request.getTelemetry());
        assertEquals(Collections.singletonList(ReportType.ID_RPT), request.getReports());

        IdReport id = new IdReport();
        id.setDeviceTime(0);
        id.setSerialNumber("SN-42");
        OnDemandTelemetryResponse response = new OnDemandTelemetryResponse();
        response.setId(request.getId());
        response.setDeviceTime(0);
        response.setAcknowledgmentCode(AcknowledgmentType.SUCCESS);
        response.setIdReport(id);
        DeviceToServerOnDemandTelemetryResponseRecord record = decode(response.encode(null),
                DeviceToServerOnDemandTelemetryResponseRecord.class, DeviceToServerOnDemandTelemetryResponseRecord.getClassSchema());
        assertEquals("SN-42", record.getIDRPT().getSERNUM().toString());
        assertEquals(ID, record.getID());
    }

    @Test
    public void executesCommands() {
        Map<CharSequence, Object> params = Collections.<CharSequence, Object>singletonMap("DURATION", 2.0);
        CommandExecutionRequest request = new CommandExecutionRequest(server(new ServerToDeviceCommandExecutionRecord(ID,
                Collections.singletonList(new ReportServerToDeviceCommandDataRecord("PT_CMD_BEEP", params)))));
        CommandExecutionRequest.CommandData command = request.getCommands().get(0);
        assertEquals(CommandType.PT_CMD_BEEP, command.getCommandId());
        assertEquals(120.0, command.getCommands().getDuration(DurationUnit.MINUTES), 1e-9);

        CommandExecutionResponse.CommandState state = new CommandExecutionResponse.CommandState();
        state.setCommandId(command.getCommandId());
        state.setStatus(CommandStatus.SUCCESS);
        CommandExecutionResponse response = new CommandExecutionResponse();
        response.setId(request.getId());
        response.setDeviceTime(0);
        response.setAcknowledgmentType(AcknowledgmentType.SUCCESS);
        response.addCommandItem(state);
        DeviceToServerCommandExecutionResponseRecord record = decode(response.encode(null),
                DeviceToServerCommandExecutionResponseRecord.class, DeviceToServerCommandExecutionResponseRecord.getClassSchema());
        assertEquals("PT_CMD_BEEP", record.getCOMMANDSSTATUS().get(0).getCOMMANDID().toString());
        assertEquals(1, (int) record.getCOMMANDSSTATUS().get(0).getSTATUS());
    }

    @Test
    public void readsTheColourOfAnLedFlashCommand() {
        Map<CharSequence, Object> params = Collections.<CharSequence, Object>singletonMap("COLOR", LightType.GREEN.getValue());
        CommandExecutionRequest request = new CommandExecutionRequest(server(new ServerToDeviceCommandExecutionRecord(ID,
                Collections.singletonList(new ReportServerToDeviceCommandDataRecord("PT_CMD_LED_FLASH", params)))));
        assertEquals(LightType.GREEN, LightType.fromValue(request.getCommands().get(0).getCommands().getColor()));
    }

    @Test
    public void requestsTimeSyncAndReadsTheResponse() {
        RequestMessage.RequestData sync = new RequestMessage.RequestData();
        sync.setRequestId(RequestIdType.DEV_REQ_TIME_SYNC);
        sync.putParamItem(RequestParameterType.NTP_CLIENT_DATA, "t1");
        RequestMessage message = new RequestMessage();
        message.setId(ID);
        message.setDeviceTime(0);
        message.addRecordItem(sync);
        DeviceToServerRequestRecord sent = decode(message.encode(null), DeviceToServerRequestRecord.class,
                DeviceToServerRequestRecord.getClassSchema());
        assertEquals("DEV_REQ_TIME_SYNC", sent.getREQUESTS().get(0).getREQUESTID().toString());

        Map<CharSequence, CharSequence> answer = Collections.<CharSequence, CharSequence>singletonMap("NTP_SVR_DATA", "t2");
        ServerResponse response = new ServerResponse(server(new ServerToDeviceResponseRecord(ID, 0,
                Collections.<CharSequence, ReportServerToDeviceResponseDataRecord>singletonMap("DEV_REQ_TIME_SYNC",
                        new ReportServerToDeviceResponseDataRecord(1, answer)))));
        assertEquals(AcknowledgmentType.SUCCESS, response.getAcknowledgmentCode());
        ServerResponse.ReportData data = response.getRequests().getNetworkTimeProtocolSynchronizationTime();
        assertNotNull(data);
        assertEquals(RequestStatus.SUCCESS, data.getStatus());
        assertEquals("t2", data.getResponses().getResponseSynTime());
    }

    @Test
    public void readsServerAcknowledgment() {
        ServerAck ack = new ServerAck(server(new ServerToDeviceAcknowledgmentRecord(5)));
        assertEquals(AcknowledgmentType.SEQUENCE_NUMBER_ERROR, ack.getAckType());
    }
}
