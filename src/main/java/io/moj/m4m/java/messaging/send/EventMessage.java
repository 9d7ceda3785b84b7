/*
 * Builds and encodes a device event message for one event id. Telemetry is gathered in a separate
 * Telemetry object that callers fill through getTelemetry. Its map is placed into the record only
 * when encode runs.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerEventRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.EventId;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

import java.util.HashMap;

public class EventMessage implements Encodable {

    private DeviceToServerEventRecord _record;

    private Telemetry _telemetry;

    public EventMessage(EventId eventId) {
        _record = new DeviceToServerEventRecord();
        _record.setEVENTID(eventId.getType());

        // A placeholder empty map keeps the field set until encode replaces it with the gathered
        // telemetry.
        _record.setTELEMETRY(new HashMap<CharSequence, Object>());
        _telemetry = new Telemetry();
    }

    public void setGpsTelemetry(GpsTelemetry gpsTelemetry) {
        _record.setGPSTELEMETRY(gpsTelemetry.getRecord());
    }

    public void setDeviceTime(long timeInSeconds) {
        _record.setDEVTIME(Utils.getFormattedTime(timeInSeconds));
    }

    public Telemetry getTelemetry() {
        return _telemetry;
    }

    @Override
    public byte[] encode(M4MSerializationFormat format) {
        // This is set on every call, so telemetry added after an earlier encode is picked up the
        // next time.
        _record.setTELEMETRY(_telemetry.getTelemetry());
        return EncodingUtils.encode(_record, DeviceToServerEventRecord.class,
                DeviceToServerEventRecord.getClassSchema(), format);
    }

}
