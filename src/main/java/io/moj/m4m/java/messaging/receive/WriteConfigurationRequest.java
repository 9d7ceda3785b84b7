/*
 * Decodes a write-configuration request from the server and exposes its id and the parameter
 * values to write. Unlike the read request, it uses no mapper: getParams wraps the record's PARAMS
 * directly in a new ConfigurationParametersWrapper on each call.
 */
package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ServerToDeviceWriteConfigurationRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.receive.map.ConfigurationParametersWrapper;

public class WriteConfigurationRequest {
    private final ServerToDeviceWriteConfigurationRecord _record;

    public WriteConfigurationRequest(byte[] data) {
        _record = EncodingUtils.decode(data, ServerToDeviceWriteConfigurationRecord.class, ServerToDeviceWriteConfigurationRecord.getClassSchema(), null);
    }

    public GUID getId() {
        return _record.getID();
    }

    public ConfigurationParametersWrapper getParams() {
        return new ConfigurationParametersWrapper(_record.getPARAMS());
    }
}
