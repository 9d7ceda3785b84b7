/*
 * Decodes a server response payload and exposes its id, its acknowledgment type and the
 * per-request results. getRequests passes the record's map of request keys to response data
 * records through RequestMapper to build a RequestsWrapper. ReportData wraps one such data record,
 * turning its integer status into a RequestStatus and its string map into a ResponsesWrapper.
 */
package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ReportServerToDeviceResponseDataRecord;
import io.moj.m4m.avro.ServerToDeviceResponseRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;
import io.moj.m4m.java.messaging.constant.enums.RequestStatus;
import io.moj.m4m.java.messaging.receive.map.RequestsWrapper;
import io.moj.m4m.java.messaging.receive.map.ResponsesWrapper;
import io.moj.m4m.java.messaging.receive.mapper.RequestMapper;

import java.util.Map;

public class ServerResponse {
    private final ServerToDeviceResponseRecord _record;
    private final Mapper<Map<CharSequence, ReportServerToDeviceResponseDataRecord>, RequestsWrapper> requestMapper;

    public ServerResponse(byte[] data) {
        _record = EncodingUtils.decode(data, ServerToDeviceResponseRecord.class, ServerToDeviceResponseRecord.getClassSchema(), null);

        requestMapper = new RequestMapper();
    }

    public GUID getId() {
        return _record.getID();
    }

    public AcknowledgmentType getAcknowledgmentCode() {
        // Uses the same ACKTYPE lookup as ServerAck, so both classes map codes identically.
        return AcknowledgmentType.fromValue(_record.getACKTYPE());
    }

    public RequestsWrapper getRequests() {
        return requestMapper.map(_record.getRESPREQUESTS());
    }

    public static class ReportData {
        private final ReportServerToDeviceResponseDataRecord _record;

        /**
         * Builds the Avro record directly from a status code and a response map instead of
         * decoding bytes, so ReportData can be made from values already extracted.
         */
        public ReportData(int status, Map<CharSequence, CharSequence> data) {
            _record = new ReportServerToDeviceResponseDataRecord(status, data);
        }

        public RequestStatus getStatus() {
            // The status is kept as a raw integer and resolved to an enum on each call.
            return RequestStatus.fromValue(_record.getSTATUS());
        }

        public ResponsesWrapper getResponses() {
            return new ResponsesWrapper(_record.getRESPONSE());
        }
    }
}
