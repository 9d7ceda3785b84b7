/*
 * Message type codes whose high byte groups the kinds: 0x01 device events and reports, 0x02 server
 * requests, 0x03 acknowledgment, 0x04 responses, 0x05 device requests and 0x06 server responses.
 */
package io.moj.m4m.java.packets.enums;

public enum M4MMessageType implements EnumWithIntegerValue {
    DEVICE_TO_SERVER_EVENT(0x0101),
    DEVICE_TO_SERVER_REPORT(0x0102),
    SERVER_TO_DEVICE_READ_CONFIGURATION(0x0201),
    SERVER_TO_DEVICE_WRITE_CONFIGURATION(0x0202),
    SERVER_TO_DEVICE_ON_DEMAND_TELEMETRY(0x0203),
    SERVER_TO_DEVICE_COMMAND_EXECUTION(0x0204),
    SERVER_TO_DEVICE_ACKNOWLEDGMENT(0x0300),
    /**
     * Each 0x04xx constant repeats the low byte of its 0x02xx counterpart, for example 0x0201 and
     * 0x0401.
     */
    DEVICE_TO_SERVER_READ_CONFIGURATION_RESPONSE(0x0401),
    DEVICE_T0_SERVER_WRITE_CONFIGURATION_RESPONSE(0x0402),
    DEVICE_TO_SERVER_ON_DEMAND_TELEMETRY_RESPONSE(0x0403),
    DEVICE_TO_SERVER_COMMAND_EXECUTION_RESPONSE(0x0404),
    DEVICE_TO_SERVER_REQUEST(0x0500),
    SERVER_TO_DEVICE_RESPONSE(0x0600);

    private int value;

    M4MMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getIntegerValue() {
        return this.value;
    }
}
