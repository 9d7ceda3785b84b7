/*
 * Decodes a read-configuration request from the server and exposes its id and the requested
 * parameters. getParams passes the record's untyped PARAMS list through
 * ConfigurationParameterMapper to get ConfigurationParameterType values.
 */
package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ServerToDeviceReadConfigurationRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.ConfigurationParameterType;
import io.moj.m4m.java.messaging.receive.mapper.ConfigurationParameterMapper;

import java.util.List;

public class ReadConfigurationRequest {
    private final ServerToDeviceReadConfigurationRecord _record;
    private final Mapper<List<Object>, List<ConfigurationParameterType>> mapper;

    public ReadConfigurationRequest(byte[] data) {
        _record = EncodingUtils.decode(data, ServerToDeviceReadConfigurationRecord.class, ServerToDeviceReadConfigurationRecord.getClassSchema(), null);

        mapper = new ConfigurationParameterMapper();
    }

    public GUID getId() {
        return _record.getID();
    }

    /**
     * Elements arrive as Object, so converting them to enum values is left entirely to the mapper,
     * which runs on each call.
     */
    public List<ConfigurationParameterType> getParams() {
        return mapper.map(_record.getPARAMS());
    }
}
