/*
 * Builds a DeviceToServerRequestRecord, one message carrying a GUID, device time and a list of
 * requests from device to server. Each request is built in a nested RequestData with a request id
 * and a parameter map. Its record is appended through addRecordItem. encode then serializes the
 * whole message through EncodingUtils.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerRequestRecord;
import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ReportDeviceToServerRequestDataRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.RequestIdType;
import io.moj.m4m.java.messaging.constant.enums.RequestParameterType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

import java.util.HashMap;
import java.util.LinkedList;

public class RequestMessage implements Encodable {
    private final DeviceToServerRequestRecord _record = new DeviceToServerRequestRecord();

    public RequestMessage() {
        // Creates the empty request list that addRecordItem appends to.
        this._record.setREQUESTS(new LinkedList<ReportDeviceToServerRequestDataRecord>());
    }

    public void setId(GUID id) {
        this._record.setID(id);
    }

    public void setDeviceTime(long devTime) {
        this._record.setDEVTIME(Utils.getFormattedTime(devTime));
    }

    public void addRecordItem(RequestData r) {
        // Appends in call order and allows duplicates. It can call RequestData's private getRecord
        // because nested classes share access with their outer class.
        this._record.getREQUESTS().add(r.getRecord());
    }

    /**
     * Encodes the data to binary array.
     *
     * @param format The serialization format type.
     * @return Binary array.
     */
    @Override
    public byte[] encode(M4MSerializationFormat format) {
        return EncodingUtils.encode(this._record, DeviceToServerRequestRecord.class, DeviceToServerRequestRecord.getClassSchema(), format);
    }

    public static class RequestData {
        private final ReportDeviceToServerRequestDataRecord _record = new ReportDeviceToServerRequestDataRecord();

        public RequestData() {
            // Creates the parameter map that putParamItem adds to.
            this._record.setPARAMS(new HashMap<>());
        }

        public void setRequestId(RequestIdType requestid) {
            this._record.setREQUESTID(requestid.getType());
        }

        public void putParamItem(RequestParameterType k, String v) {
            // Keys by k.getType(), so a repeated parameter type keeps only the last value.
            this._record.getPARAMS().put(k.getType(), v);
        }

        /**
         * Gets the inner avro record
         *
         * @return The inner avro record
         */
        private ReportDeviceToServerRequestDataRecord getRecord(){
            // Private, so only RequestMessage can read the record.
            return this._record;
        }
    }
}
