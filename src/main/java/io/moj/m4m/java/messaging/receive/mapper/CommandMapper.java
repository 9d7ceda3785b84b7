/*
 * Converts a list of server-to-device command records into command data objects one at a time,
 * keeping input order. The nested mapper copies each record's command id and parameters.
 */
package io.moj.m4m.java.messaging.receive.mapper;

import io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.receive.CommandExecutionRequest;

import java.util.ArrayList;
import java.util.List;

public class CommandMapper implements Mapper<List<ReportServerToDeviceCommandDataRecord>, List<CommandExecutionRequest.CommandData>> {

    /**
     * One stateless element mapper is reused for every record in every call.
     */
    private final Mapper<ReportServerToDeviceCommandDataRecord, CommandExecutionRequest.CommandData> mapper = new CommandDataMapper();

    @Override
    public List<CommandExecutionRequest.CommandData> map(List<ReportServerToDeviceCommandDataRecord> input) {
        // A new list is built on each call, so an empty input gives an empty list. A null input
        // list throws on iteration.
        List<CommandExecutionRequest.CommandData> commandDatas = new ArrayList<>();
        for (ReportServerToDeviceCommandDataRecord reportServerToDeviceCommandDataRecord : input) {
            commandDatas.add(mapper.map(reportServerToDeviceCommandDataRecord));
        }
        return commandDatas;
    }

    private static class CommandDataMapper implements Mapper<ReportServerToDeviceCommandDataRecord, CommandExecutionRequest.CommandData> {

        @Override
        public CommandExecutionRequest.CommandData map(ReportServerToDeviceCommandDataRecord input) {
            // Fields are passed through without conversion, and null values in the record are not
            // checked here.
            return new CommandExecutionRequest.CommandData(
                    input.getCOMMANDID(),
                    input.getPARAMS());
        }
    }

}
