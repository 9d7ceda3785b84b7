/*
 * Decodes a server acknowledgment payload once at construction and exposes only its acknowledgment
 * type. That type is looked up by AcknowledgmentType.fromValue from the record's raw ACKTYPE field
 * on each call.
 */
package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.ServerToDeviceAcknowledgmentRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;

public class ServerAck {
    private final ServerToDeviceAcknowledgmentRecord _record;

    public ServerAck(byte[] data) {
        _record = EncodingUtils.decode(data, ServerToDeviceAcknowledgmentRecord.class, ServerToDeviceAcknowledgmentRecord.getClassSchema(), null);
    }

    public AcknowledgmentType getAckType() {
        return AcknowledgmentType.fromValue(_record.getACKTYPE());
    }
}
