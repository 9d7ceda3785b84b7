/*
 * Resolves telemetry type codes, given as character sequences, into telemetry types in input
 * order.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.TelemetryType;

import java.util.LinkedList;
import java.util.List;

public class TelemetryTypeMapper implements Mapper<List<CharSequence>, List<TelemetryType>> {
    @Override
    public List<TelemetryType> map(List<CharSequence> input) {
        LinkedList<TelemetryType> telemetryTypes = new LinkedList<>();
        for (CharSequence val : input) {
            // Each value becomes a String before lookup, so Utf8 and String codes match alike.
            // Null elements throw.
            telemetryTypes.add(TelemetryType.fromValue(val.toString()));
        }
        return telemetryTypes;
    }
}
