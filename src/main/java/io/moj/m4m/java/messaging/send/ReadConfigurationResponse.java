package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord;
import io.moj.m4m.avro.GUID;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;
import io.moj.m4m.java.messaging.constant.enums.ConfigurationParameterType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the device's reply to a read-configuration request and encodes it. The reply holds the
 * request's GUID, device time, acknowledgment code and a map from parameter key to a list of
 * values. Callers fill it and then call encode, which hands the record and its schema to
 * EncodingUtils.
 */
public class ReadConfigurationResponse implements Encodable {
    private final DeviceToServerReadConfigurationResponseRecord _record = new DeviceToServerReadConfigurationResponseRecord();

    public ReadConfigurationResponse() {
        // Installs an empty map so putParamItem can add to it straight away.
        this._record.setPARAMS(new HashMap<CharSequence, List<CharSequence>>());
    }

    public void setId(GUID id) {
        this._record.setID(id);
    }

    public void setDeviceTime(long devTime) {
        this._record.setDEVTIME(Utils.getFormattedTime(devTime));
    }

    public void setAcknowledgmentCode(AcknowledgmentType acktype) {
        this._record.setACKTYPE(acktype.getValue());
    }

    public void putParamItem(ConfigurationParameterType k, List<CharSequence> v) {
        // Keys by k.getType(), so a second put for the same parameter replaces the first list. The
        // list is stored by reference, so the caller should not change it afterwards.
        this._record.getPARAMS().put(k.getType(), v);
    }

    /**
     * Encodes the data to binary array.
     *
     * @param format The serialization format type.
     * @return Binary array.
     */
    @Override
    public byte[] encode(M4MSerializationFormat format) {
        return EncodingUtils.encode(this._record, DeviceToServerReadConfigurationResponseRecord.class, DeviceToServerReadConfigurationResponseRecord.getClassSchema(), format);
    }
}
