/*
 * Resolves a list of report type codes, given as character sequences, into report types in input
 * order.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.ReportType;

import java.util.LinkedList;
import java.util.List;

public class ReportTypeMapper implements Mapper<List<CharSequence>, List<ReportType>> {

    @Override
    public List<ReportType> map(List<CharSequence> input) {
        LinkedList<ReportType> reportTypes = new LinkedList<>();
        for (CharSequence val : input) {
            // Converting to String first lets Utf8 and String inputs resolve the same way. A null
            // element throws.
            reportTypes.add(ReportType.fromValue(val.toString()));
        }
        return reportTypes;
    }
}
