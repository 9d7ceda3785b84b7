/*
 * Replaces each operation status code with its integer value and returns a new list in the same
 * order.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.OperationStatusCode;

import java.util.ArrayList;
import java.util.List;

public class OperationStatusCodeMapper implements Mapper<
        List<OperationStatusCode>,
        List<Integer>> {

    @Override
    public List<Integer> map(List<OperationStatusCode> input) {
        final List<Integer> results = new ArrayList<>();
        for (OperationStatusCode code : input) {
            // A null entry in the input throws NullPointerException when its value is read.
            results.add(code.getValue());
        }
        return results;
    }

}
