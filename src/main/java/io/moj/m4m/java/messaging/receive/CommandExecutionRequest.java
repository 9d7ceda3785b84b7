/*
 * Decodes a server-to-device command execution payload into its Avro record at construction, then
 * exposes the request id and a list of command entries. getCommands hands the record's command
 * list to CommandMapper, which yields CommandData views. Each CommandData wraps one command
 * record, resolving its id string through CommandType and its parameter map through
 * CommandsWrapper.
 */
package io.moj.m4m.java.messaging.receive;

import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord;
import io.moj.m4m.avro.ServerToDeviceCommandExecutionRecord;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.Mapper;
import io.moj.m4m.java.messaging.constant.enums.CommandType;
import io.moj.m4m.java.messaging.receive.map.CommandsWrapper;
import io.moj.m4m.java.messaging.receive.mapper.CommandMapper;

import java.util.List;
import java.util.Map;

public class CommandExecutionRequest {
    private final ServerToDeviceCommandExecutionRecord _record;
    private final Mapper<List<ReportServerToDeviceCommandDataRecord>, List<CommandData>> mapper;

    public CommandExecutionRequest(byte[] data) {
        _record = EncodingUtils.decode(data, ServerToDeviceCommandExecutionRecord.class, ServerToDeviceCommandExecutionRecord.getClassSchema(), null);

        mapper = new CommandMapper();
    }

    public GUID getId() {
        return _record.getID();
    }

    /**
     * Runs the mapper on each call rather than caching the result, so repeated calls rebuild the
     * list from the record.
     */
    public List<CommandData> getCommands() {
        return mapper.map(_record.getCOMMANDS());
    }

    public static class CommandData {

        private final ReportServerToDeviceCommandDataRecord _record;

        public CommandData(final CharSequence type,
                           final Map<CharSequence, Object> parameters) {
            _record = new ReportServerToDeviceCommandDataRecord(type, parameters);
        }

        public CommandType getCommandId() {
            // The id is turned into a String before lookup because Avro may hold it as another
            // CharSequence type such as Utf8, which would not match String keys by equality.
            return CommandType.fromValue(_record.getCOMMANDID().toString());
        }

        public CommandsWrapper getCommands() {
            return new CommandsWrapper(_record.getPARAMS());
        }
    }
}
