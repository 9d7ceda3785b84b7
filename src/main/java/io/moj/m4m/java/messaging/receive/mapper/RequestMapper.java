/*
 * Builds a wrapper of server responses from a map of response records keyed by request. Each
 * record is reduced to a report data holding its status and response, stored under the same key.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.avro.ReportServerToDeviceResponseDataRecord;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.receive.ServerResponse;
import io.moj.m4m.java.messaging.receive.map.RequestsWrapper;

import java.util.HashMap;
import java.util.Map;

public class RequestMapper implements Mapper<Map<CharSequence, ReportServerToDeviceResponseDataRecord>, RequestsWrapper> {

    @Override
    public RequestsWrapper map(Map<CharSequence, ReportServerToDeviceResponseDataRecord> input) {
        final Map<CharSequence, ServerResponse.ReportData> requests = new HashMap<>();
        final ReportDataMapper reportDataMapper = new ReportDataMapper();
        for (Map.Entry<CharSequence, ReportServerToDeviceResponseDataRecord> entry : input.entrySet()) {
            final ServerResponse.ReportData reportData = reportDataMapper.map(entry.getValue());
            // Keys are reused as given, so the output has exactly one entry per input key. The
            // HashMap does not keep the input's iteration order.
            requests.put(entry.getKey(), reportData);
        }
        return new RequestsWrapper(requests);
    }

    private static class ReportDataMapper implements Mapper<ReportServerToDeviceResponseDataRecord, ServerResponse.ReportData> {

        @Override
        public ServerResponse.ReportData map(ReportServerToDeviceResponseDataRecord input) {
            // Status and response pass through as read from the record, without conversion.
            return new ServerResponse.ReportData(input.getSTATUS(), input.getRESPONSE());
        }

    }

}
