package io.moj.m4m.java.messaging.receive.map;

import io.moj.m4m.java.messaging.constant.enums.RequestIdType;
import io.moj.m4m.java.messaging.receive.ServerResponse;

import java.util.Map;

import org.apache.avro.util.Utf8;

/**
 *  A wrapper for service request user defines commands.
 *
 *  This class is not immutable.
 */
public class RequestsWrapper {

    // Map against which requests can be received.
    private Map<CharSequence, ServerResponse.ReportData> requests;

    /**
     * The map is kept by reference, not copied, and the field is not final.
     */
    public RequestsWrapper(Map<CharSequence,  ServerResponse.ReportData> requests) {
        this.requests = requests;
    }

    /**
     * Keys are looked up as Utf8, which only matches Utf8 map keys. Returns null when the request
     * is absent.
     */
    private  ServerResponse.ReportData retrieve(RequestIdType key) {
        return requests.get(new Utf8(key.getType()));
    }

    /**
     *  Retrieves the data stored in the Network Time Protocol (NTP).
     *  Synchronization Time message request wrapped in #ServerResponse.ReportData.
     *
     * @return the mapped object of #ServerResponse.ReportData
     */
    public ServerResponse.ReportData getNetworkTimeProtocolSynchronizationTime() {
        // Returns null when no time sync request is present.
        return retrieve(RequestIdType.DEV_REQ_TIME_SYNC);
    }

    /**
     *  Retrieves the data stored about Assisted Global Positioning System (A-GPS)
     *  message request wrapped in #ServerResponse.ReportData.
     *
     * @return the mapped object of #ServerResponse.ReportData
     */
    public ServerResponse.ReportData getAssistedGpsData() {
        return retrieve(RequestIdType.DEV_REQ_AGPS);
    }

}
