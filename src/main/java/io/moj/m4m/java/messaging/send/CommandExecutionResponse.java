/*
 * Builds and encodes the device's response to server commands. Callers set an id, the device time
 * and the acknowledgment type, then add one CommandState per command. Each state carries its
 * command id, status and optional error text. encode serializes the whole record in the format the
 * caller picks, so all items should be added before encoding.
 */
package io.moj.m4m.java.messaging.send;

import io.moj.m4m.avro.DeviceToServerCommandExecutionResponseRecord;
import io.moj.m4m.avro.GUID;
import io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord;
import io.moj.m4m.java.Utils;
import io.moj.m4m.java.messaging.Encodable;
import io.moj.m4m.java.messaging.EncodingUtils;
import io.moj.m4m.java.messaging.constant.enums.AcknowledgmentType;
import io.moj.m4m.java.messaging.constant.enums.CommandStatus;
import io.moj.m4m.java.messaging.constant.enums.CommandType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

import java.util.LinkedList;

public class CommandExecutionResponse implements Encodable {

    private final DeviceToServerCommandExecutionResponseRecord _record;

    public CommandExecutionResponse() {
        _record = new DeviceToServerCommandExecutionResponseRecord();
        // An empty status list is set up front so addCommandItem can append directly.
        this._record.setCOMMANDSSTATUS(new LinkedList<ReportCommandExecutionResponseStatusRecord>());
    }

    public void setId(GUID guid) {
        _record.setID(guid);
    }

    public void setDeviceTime(long deviceTimeInSeconds) {
        _record.setDEVTIME(Utils.getFormattedTime(deviceTimeInSeconds));
    }

    public void setAcknowledgmentType(AcknowledgmentType acknowledgmentType) {
        _record.setACKTYPE(acknowledgmentType.getValue());
    }

    public void addCommandItem(CommandState commandState) {
        // The state's record is appended by reference, so changes made to that CommandState after
        // adding still reach the encoded output.
        _record.getCOMMANDSSTATUS().add(commandState.getRecord());
    }

    @Override
    public byte[] encode(M4MSerializationFormat serializationFormat) {
        // The record class and its schema are both handed to the encoder along with the requested
        // format.
        return EncodingUtils.encode(_record,
                DeviceToServerCommandExecutionResponseRecord.class,
                DeviceToServerCommandExecutionResponseRecord.getClassSchema(),
                serializationFormat);
    }

    public static class CommandState {

        private final ReportCommandExecutionResponseStatusRecord _record;

        public CommandState() {
            _record = new ReportCommandExecutionResponseStatusRecord();
        }

        public void setCommandId(CommandType commandType) {
            _record.setCOMMANDID(commandType.getType());
        }

        public void setStatus(CommandStatus commandStatus) {
            _record.setSTATUS(commandStatus.getValue());
        }

        public void setError(String error) {
            _record.setERROR(error);
        }

        ReportCommandExecutionResponseStatusRecord getRecord() {
            return _record;
        }

    }

}
