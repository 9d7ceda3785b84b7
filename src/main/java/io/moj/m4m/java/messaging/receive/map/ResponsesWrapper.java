/*
 * Wraps a map of responses keyed by request parameter type codes and reads single entries from it
 * as Strings.
 */
package io.moj.m4m.java.messaging.receive.map;

import io.moj.m4m.java.messaging.constant.enums.RequestParameterType;

import java.util.Map;

import org.apache.avro.util.Utf8;

public class ResponsesWrapper {

    private final Map<CharSequence, CharSequence> responses;

    public ResponsesWrapper(Map<CharSequence, CharSequence> responses) {
        this.responses = responses;
    }

    /**
     * The type code is wrapped in a Utf8 before lookup, so the map's keys must compare equal to a
     * Utf8. A missing entry makes toString throw NullPointerException.
     */
    private String retrieve(RequestParameterType requestParameterType) {
        return responses.get(new Utf8(requestParameterType.getType())).toString();
    }

    public String getResponseSynTime() {
        return retrieve(RequestParameterType.NTP_SVR_DATA);
    }

    public String getAGPSData() {
        return retrieve(RequestParameterType.AGPS_SVR_DATA);
    }

}
