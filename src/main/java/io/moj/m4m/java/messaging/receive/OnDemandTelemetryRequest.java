/*
 * Decodes an on-demand telemetry request from the server and exposes its id plus three lists:
 * request types, requested telemetry and requested reports. Each list starts as a CharSequence
 * list in the Avro record and goes through its own mapper. The mappers are created once in the
 * constructor and reused by every getter call.
 */
package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ServerToDeviceOnDemandTelemetryRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.ReportType;
import io.moj.m4m.java.messaging.constant.enums.RequestType;
import io.moj.m4m.java.messaging.constant.enums.TelemetryType;
import io.moj.m4m.java.messaging.receive.mapper.ReportTypeMapper;
import io.moj.m4m.java.messaging.receive.mapper.RequestTypeMapper;
import io.moj.m4m.java.messaging.receive.mapper.TelemetryTypeMapper;

import java.util.List;

public class OnDemandTelemetryRequest {
    private final ServerToDeviceOnDemandTelemetryRecord _record;
    private final Mapper<List<CharSequence>, List<RequestType>> requestTypeMapper;
    private final Mapper<List<CharSequence>, List<TelemetryType>> telemetryTypeMapper;
    private final Mapper<List<CharSequence>, List<ReportType>> reportTypeMapper;

    public OnDemandTelemetryRequest(byte[] data) {
        // All decoding happens once here; the getters only read fields of the decoded record.
        _record = EncodingUtils.decode(data, ServerToDeviceOnDemandTelemetryRecord.class, ServerToDeviceOnDemandTelemetryRecord.getClassSchema(), null);

        requestTypeMapper = new RequestTypeMapper();
        telemetryTypeMapper = new TelemetryTypeMapper();
        reportTypeMapper = new ReportTypeMapper();
    }

    public GUID getId() {
        return _record.getID();
    }

    /**
     * Each getter reruns its mapper on every call, so the enum lists are rebuilt each time rather
     * than cached.
     */
    public List<RequestType> getRequestTypes() {
        return requestTypeMapper.map(_record.getREQUESTTYPE());
    }

    public List<TelemetryType> getTelemetry() {
        return telemetryTypeMapper.map(_record.getREQTELEMETRY());
    }

    public List<ReportType> getReports() {
        return reportTypeMapper.map(_record.getREQREPORT());
    }
}
