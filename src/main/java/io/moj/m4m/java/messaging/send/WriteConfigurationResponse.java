/*
 * Builds a device-to-server write-configuration response record and serialises it on demand. The
 * id, device time and acknowledgment type are set directly, and per-parameter results go into a
 * map keyed by ConfigurationParameterType. encode hands the record, with its class and schema, to
 * EncodingUtils in the requested format. Each map entry is built with the nested
 * ConfigurationResponseParameters, which turns status codes into integers through
 * OperationStatusCodeMapper.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerWriteConfigurationResponseRecord;
import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ReportDeviceToServerConfigurationResponseParametersRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;
import io.moj.m4m.java.messaging.constant.enums.ConfigurationParameterType;
import io.moj.m4m.java.messaging.constant.enums.OperationStatusCode;
import io.moj.m4m.java.messaging.receive.mapper.OperationStatusCodeMapper;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

import java.util.HashMap;
import java.util.List;

public class WriteConfigurationResponse implements Encodable {

    private final DeviceToServerWriteConfigurationResponseRecord _record;

    {
        _record = new DeviceToServerWriteConfigurationResponseRecord();
        // PARAMS starts as an empty HashMap, so putParamItem can add entries without a null check;
        // a second put for the same type replaces the first.
        _record.setPARAMS(new HashMap<>());
    }

    public void setId(GUID id) {
        _record.setID(id);
    }

    public void setDeviceTime(long time) {
        _record.setDEVTIME(Utils.getFormattedTime(time));
    }

    public void setAcknowledgmentCode(AcknowledgmentType type) {
        _record.setACKTYPE(type.getValue());
    }

    public void putParamItem(ConfigurationParameterType type, ConfigurationResponseParameters parameters) {
        _record.getPARAMS().put(type.getType(), parameters.getRecord());
    }

    @Override
    public byte[] encode(M4MSerializationFormat format) {
        return EncodingUtils.encode(_record, DeviceToServerWriteConfigurationResponseRecord.class, DeviceToServerWriteConfigurationResponseRecord.getClassSchema(), format);
    }

    public static class ConfigurationResponseParameters {
        private final ReportDeviceToServerConfigurationResponseParametersRecord _record;
        /**
         * Each instance gets its own OperationStatusCodeMapper, which setStatus uses to turn the
         * status code list into the integer list the record holds.
         */
        private final Mapper<List<OperationStatusCode>, List<Integer>> mapper;

        {
            _record = new ReportDeviceToServerConfigurationResponseParametersRecord();
            mapper = new OperationStatusCodeMapper();
        }

        public void setStatus(List<OperationStatusCode> statusCodes) {
            _record.setSTATUS(mapper.map(statusCodes));
        }

        public void setValues(List<Object> values) {
            _record.setVALUES(values);
        }

        ReportDeviceToServerConfigurationResponseParametersRecord getRecord() {
            return _record;
        }
    }
}
