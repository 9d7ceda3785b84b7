/*
 * Resolves request type codes, given as character sequences, into request types one for one and in
 * order.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.RequestType;

import java.util.LinkedList;
import java.util.List;

public class RequestTypeMapper implements Mapper<List<CharSequence>, List<RequestType>> {

    @Override
    public List<RequestType> map(List<CharSequence> input) {
        LinkedList<RequestType> requestTypes = new LinkedList<>();
        for (CharSequence val : input) {
            // toString normalises Utf8 or String input before lookup. A null element throws
            // NullPointerException.
            requestTypes.add(RequestType.fromValue(val.toString()));
        }
        return requestTypes;
    }

}
